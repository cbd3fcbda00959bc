/*
 * Runs the PIN setup in three steps. PinView calls back when the PIN is first entered, when the
 * second entry matches or when it does not match. A confirmed PIN hides the pad and shows the
 * security question. Save stores the PIN only once the answer is not empty; MainActivity reads a
 * non-"0" pinLock as a PIN being set.
 */
package lorrerex.photo.gallery.album.picture.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.pinlock.PinEntrySetupListener;
import lorrerex.photo.gallery.album.picture.pinlock.PinView;
import lorrerex.photo.gallery.album.picture.utils.DataBinder;
import lorrerex.photo.gallery.album.picture.utils.SharedPref;

/**
 * Sets the private-screen PIN (entered twice), then a security question and its answer, which the
 * forgot-PIN path of PrivateFragment asks for. All three are saved together on Save.
 */
public class PinSetupActivity extends AppCompatActivity implements PinEntrySetupListener {
    private TextView txtPinTitle;
    private PinView pinView;
    private LinearLayout llSecurity;
    private Spinner spQue;
    private EditText edtAns;
    /**
     * Null until onPinConfirmed, the only place that sets it.
     */
    private String pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);

        txtPinTitle = findViewById(R.id.txtPinTitle);
        pinView = findViewById(R.id.pinView);
        llSecurity = findViewById(R.id.llSecurity);
        spQue = findViewById(R.id.spQue);
        edtAns = findViewById(R.id.edtAns);

        // Registers this activity for the set, confirm and mismatch callbacks.
        pinView.setModeSetup(this);
        spQue.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, DataBinder.fetchQue()));
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = edtAns.getText().toString();
                // An empty answer stops the save, so no PIN is stored without an answer.
                if (answer.isEmpty()) {
                    edtAns.requestFocus();
                    edtAns.setError("Answer can not be empty!");
                    return;
                }
                SharedPref.setSharedPrefData(PinSetupActivity.this, SharedPref.pinLock, pin);
                SharedPref.setSharedPrefData(PinSetupActivity.this, SharedPref.securityQue, (String) spQue.getSelectedItem());
                SharedPref.setSharedPrefData(PinSetupActivity.this, SharedPref.securityAns, answer);
                // Returns to the screen that opened setup, whose onResume can then open the
                // private tab.
                finish();
            }
        });
    }

    @Override
    public void onPinEntered(String pin) {
    }

    @Override
    public void onPinSet(String pin) {
        // After the first entry, the pad expects the same PIN again.
        txtPinTitle.setText("Confirm the PIN");
    }

    @Override
    public void onPinConfirmed(String pin) {
        // Kept for Save, which stores it together with the question and answer.
        this.pin = pin;
        txtPinTitle.setText("Security question");
        pinView.setVisibility(View.GONE);
        llSecurity.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPinMismatch() {
        // The title shows that setup starts again from the first entry.
        txtPinTitle.setText("Set a PIN");
        Toast.makeText(this, "PINs do not match", Toast.LENGTH_SHORT).show();
    }
}
