/*
 * Shows an abstract dialog with no title for entering a nickname. onCreateView inflates the
 * layout, binds the edit box and save button through the ViewBinding annotations, and sets up the
 * save click. That click checks the text and passes the name to the subclass's onSubmit only when
 * every check succeeds. An empty name, a character that is not Chinese, English or a digit, or a
 * weighted length over 12 each shows its own toast and leaves the dialog open.
 */
package comm.cchong.BloodAssistant.Modules.CoinModule;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.CharacterUtil;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public abstract class SetNameDialogFragment extends DialogFragment {

    @ViewBinding(id = R.id.modifyname_et)
    private EditText editText;

    @ViewBinding(id = R.id.modifyname_btn_save)
    private Button saveBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Makes the window full width, with its height following the content; this happens after
        // super because the dialog and its window must exist first.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_mytask_set_name, container);
        // Must run before saveBtn and editText are used below, because the annotated fields are
        // filled only by this binding.
        ViewBinder.bindView(view, this);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = editText.getText().toString();
                if (!TextUtils.isEmpty(nick)) {
                    // Chinese characters count twice towards the length limit
                    int nickNameLen = 0;
                    char[] nicknames = nick.toCharArray();
                    for (char c : nicknames) {
                        // The first character that fails all three tests ends the click at once;
                        // characters after it are not checked and nothing is submitted.
                        if (!CharacterUtil.isCNChar(c)
                                && !CharacterUtil.isENChar(c)
                                && !CharacterUtil.isNumChar(c)) {
                            Toast.makeText(getActivity(),
                                    R.string.dialog_set_name_char_type_error, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        } else {
                            if (CharacterUtil.isCNChar(c)) {
                                nickNameLen += 2;
                            } else {
                                ++nickNameLen;
                            }
                        }
                    }

                    // Example: five Chinese characters weigh 10 and pass, five Chinese plus three
                    // digits weigh 13 and fail, and twelve English letters weigh exactly 12 and
                    // pass.
                    if (nickNameLen > 12) {
                        Toast.makeText(getActivity(),
                                R.string.dialog_set_name_too_long, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The dialog is closed before onSubmit runs, so the subclass receives the name
                    // after the dismissal.
                    dismiss();
                    onSubmit(editText.getText().toString());
                } else {
                    Toast.makeText(getActivity(), R.string.dialog_set_name_empty,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Called only with a non-empty name whose characters all passed the type check and whose
     * weighted length is at most 12.
     */
    protected abstract void onSubmit(String nickname);

}
