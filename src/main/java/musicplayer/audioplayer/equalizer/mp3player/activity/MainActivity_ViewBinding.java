/*
 * ButterKnife binding for MainActivity. It finds the playlist list view, which the layout must
 * contain, and on unbind clears it before the toolbar binding clears its own fields.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.audioplayer.equalizer.mp3player.R;

public class MainActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // This throws if the layout has no view with this id, or if that view is not a ListView.
    target.listPlaylists = Utils.findRequiredViewAsType(source, R.id.list_playlists, "field 'listPlaylists'", ListView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listPlaylists = null;

    super.unbind();
  }
}
