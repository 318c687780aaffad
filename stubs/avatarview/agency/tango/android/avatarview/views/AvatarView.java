/*
 * Stand-in for the AvatarView library: the avatar image view, a plain ImageView that layouts
 * inflate and Glide loads into.
 */
package agency.tango.android.avatarview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AvatarView extends ImageView {

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
