// Stand-in for the host platform's framesetObject: the settings of a UI page frameset, kept for the host page that draws it.
package com.matrixone.apps.framework.ui;

import java.util.ArrayList;
import java.util.List;

public class framesetObject {
    private String toolbar;
    private String pageTitle;
    private String stringResourceFile;
    private String objectId;
    private String categoryTree;
    private String contentUrl;
    private final List<String[]> footerLinks = new ArrayList<>();

    public void setToolbar(String toolbar) {
        this.toolbar = toolbar;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setStringResourceFile(String stringResourceFile) {
        this.stringResourceFile = stringResourceFile;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setCategoryTree(String categoryTree) {
        this.categoryTree = categoryTree;
    }

    /**
     * This stub keeps only the text, URL, role and image of a link and drops disabled, popup and
     * size, which the platform's footer links take into account.
     */
    public void createFooterLink(String text, String url, String role, boolean disabled, boolean popup, String image, int size) {
        footerLinks.add(new String[] { text, url, role, image });
    }

    public void initFrameset(String title, String helpMarker, String url, boolean showPageHeader, boolean slideIn,
            boolean showToolbar, boolean showPageContent) {
        this.pageTitle = title;
        this.contentUrl = url;
    }
}
