/*
 * Integer codes 0 to 4, one for each account type, grouped in the nested AccountType holder.
 */
package comm.cchong.Common.constants;

public class AccountConstants
{

	public static class AccountType {
		public static final int CChong_ACCOUNT = 0;
		public static final int SINA_ACCOUNT = 1;
		public static final int QQ_ACCOUNT = 2;
		public static final int LEYU_ACCOUNT = 3;
		public static final int WEIXIN_ACCOUNT = 4;
	}
}
