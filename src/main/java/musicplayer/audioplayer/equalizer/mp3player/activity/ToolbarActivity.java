/*
 * Activity base that makes the bound toolbar the action bar once the layout is set.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.audioplayer.equalizer.mp3player.R;

/**
 * Once the content view is set and bound, its toolbar (if the layout has one) becomes the action
 * bar, so setTitle shows on it.
 */
public abstract class ToolbarActivity extends BaseActivity {

    /**
     * Marked nullable, so layouts without a toolbar still bind and this field stays null.
     */
    @BindView(R.id.toolbar)
    @Nullable
    Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        // The base call binds the views first, so mToolbar is filled in before the check below.
        super.setContentView(layoutResID);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }
}
