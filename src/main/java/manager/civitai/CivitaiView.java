/*
 * Afterburner view; getRealPresenter casts its presenter to CivitaiPresenter.
 */
package manager.civitai;

import com.airhacks.afterburner.views.FXMLView;

public class CivitaiView extends FXMLView{
    
    public CivitaiPresenter getRealPresenter() {
        return (CivitaiPresenter) super.getPresenter();
    }
    
}
