/*
 * Holds a WordpressTable set from outside and one ThemePresenter created with the model;
 * ServerPresenter uses that presenter to reach the civitai presenter.
 */
package manager.theme;

import database.WordpressTable;

public class ThemeModel {

    private WordpressTable wordpressTable;

    /**
     * Khởi tạo một thể hiện của Presenter
     */
    private final ThemePresenter presenter = new ThemePresenter();

    public WordpressTable getWordpressTable() {
        return wordpressTable;
    }

    public void setWordpressTable(WordpressTable wordpressTable) {
        this.wordpressTable = wordpressTable;
    }

    public ThemePresenter getPresenter() {
        return presenter;
    }
}
