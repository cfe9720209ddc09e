/*
 * Gates user-only features on a stored username: checkUser opens the login screen and returns
 * false when the current user's Username is null or empty, otherwise it returns true.
 */
package comm.cchong.PersonCenter.login;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

public class UserLoginChecker {
	
	public static boolean checkUser(Context context)
	{
		boolean ret = false;
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			// The caller gets false right away, not after the login finishes, so it should stop
			// its own action here.
			NV.o(context, CChongLoginActivity40.class);
        }
        else{
        	ret = true;
        }
        
        return ret;
	}

}
