/*
 * Afterburner view that returns its presenter cast to ServicePresenter.
 */
package manager.service;

import com.airhacks.afterburner.views.FXMLView;

public class ServiceView extends FXMLView {

    public ServicePresenter getRealPresenter() {
        return (ServicePresenter) super.getPresenter();
    }

}
