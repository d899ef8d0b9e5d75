package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The common parent of the app's screens: an AppCompatActivity, so that they get the support
 * action bar and fragment manager.
 */
public class BaseActivity extends AppCompatActivity {
}
