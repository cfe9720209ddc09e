/*
 * Lets the user edit a piece of text and hand it back. The screen is reachable through its
 * registered URL and is pre-filled from the "hp12" intent argument. The confirm button in the
 * action bar returns the edited text under the same "hp12" key with RESULT_OK, then finishes. A
 * text watcher calls HintShow after each edit, and onCreate calls it once more after wiring
 * everything up.
 */
package comm.cchong.Common.ExActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.ViewBinder;

@URLRegister(url = "cchong://mediacenter/text_input/")
public class TextInputActivity extends CCSupportActivity {
    private final static String HINT_FORMAT = "还可以输入<font color='red'>%s</font>字";
    @IntentArgs(key = "hp12")
    private String content;

    @ViewBinding(id = R.id.edit_text)
    private EditText inputText;

    @ViewBinding(id = R.id.input_hinter)
    private TextView inputHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_input);
        // Must follow setContentView, since the annotated views are looked up in the inflated
        // layout, and must precede setText, which would otherwise hit a null field.
        ViewBinder.bindView(this, this);
        inputText.setText(content);

        setTitle(R.string.invite_weibo_share);
        getCCSupportActionBar().setNaviBtn(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputText.getText().toString();
                // TextUtils.isEmpty is true for null or zero length, so an empty box leaves the
                // screen open with no result; whitespace-only text still passes.
                if (!TextUtils.isEmpty(text))
                {
                    Intent data = new Intent();
                    // Same key the text arrived under, so the caller reads input and output with
                    // one constant.
                    data.putExtra("hp12", text);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Only afterTextChanged acts; the other two callbacks are required by TextWatcher and
            // left empty.
            @Override
            public void afterTextChanged(Editable editable) {
                HintShow();
            }
        });

        // Needed for the pre-filled text: setText ran before the watcher was attached and so
        // triggered no callback.
        HintShow();
    }

    private void HintShow() {
    }
}
