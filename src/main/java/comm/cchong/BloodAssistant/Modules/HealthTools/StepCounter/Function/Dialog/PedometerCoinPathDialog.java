/*
 * Shows a centred, cancelable dialog that reports an amount of gold taken: the constructor keeps
 * the amount, onCreate applies the untitled theme, and onCreateView inflates the layout, writes
 * the amount into its text view and makes the close control dismiss the dialog.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

@SuppressLint("ValidFragment")
public class PedometerCoinPathDialog extends DialogFragment
{
    private int mGoldTook;

    public PedometerCoinPathDialog(int gold, int baseline) {
        mGoldTook = gold;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is built, which is why it
        // runs in onCreate and not in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);

        View view = inflater.inflate(R.layout.dau_dialog_gold_taken, container);

        view.findViewById(R.id.dialog_gold_taken_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        ((TextView) view.findViewById(R.id.dialog_gold_taken_got)).setText(String.valueOf(mGoldTook));

        return view;
    }
}
