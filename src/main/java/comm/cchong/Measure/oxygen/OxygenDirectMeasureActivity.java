package comm.cchong.Measure.oxygen;

/**
 * Blood-oxygen measurement from the data recorder: stores the value and returns.
 */
public class OxygenDirectMeasureActivity extends OxygenMeasureActivity {

    @Override
    protected boolean showResult() {
        return false;
    }
}
