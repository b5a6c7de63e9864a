/*
 * Afterburner view whose getRealPresenter casts the generic presenter to ManagerPresenter.
 */
package manager;

import com.airhacks.afterburner.views.FXMLView;

public class ManagerView extends FXMLView{

    public ManagerPresenter getRealPresenter() {
        return (ManagerPresenter) super.getPresenter();
    }

}
