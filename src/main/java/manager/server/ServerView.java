/*
 * Afterburner view that returns its presenter cast to ServerPresenter.
 */
package manager.server;

import com.airhacks.afterburner.views.FXMLView;

public class ServerView extends FXMLView {

    public ServerPresenter getRealPresenter() {
        return (ServerPresenter) super.getPresenter();
    }

}
