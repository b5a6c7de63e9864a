/*
 * Holds two presenters set and read through plain accessors. ServerPresenter's selection listener
 * reads the civitai one, so it must be set before a list entry is selected.
 */
package manager.theme;

import manager.civitai.CivitaiPresenter;
import manager.server.ServerPresenter;

public class ThemePresenter {

    private CivitaiPresenter civitai;

    private ServerPresenter server;

    public CivitaiPresenter getCivitai() {
        return civitai;
    }

    public void setCivitai(CivitaiPresenter civitai) {
        this.civitai = civitai;
    }

    public ServerPresenter getServer() {
        return server;
    }

    public void setServer(ServerPresenter server) {
        this.server = server;
    }
}
