package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.ILabel;
import com.garrarix.bfe.webtop.client.widgets.ITitleBar;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

/**
 *
 * De titelbar bestaat uit:
 *   De titel
 *   Eventueel een additionele widget
 *   De actiebutton
 */
public class TitleBar extends Widget implements ITitleBar {
    // De titel
    private String m_title = "";
    private ILabel m_titleLabel = null;

    // De button rechts van de titelbar
    private IWidget m_button = null;

    /**
     * Optional. When null it is left out of the grid; it is read only at the next build.
     */
    private IWidget m_additionalWidget;
    private String m_accessKey = null;

    /**
     * setAdditionalWidget()
     *
     * Een additionele widget die tussen de titel en de button geplaatst wordt.
     */
    public void setAdditionalWidget(IWidget wdg) {
        m_additionalWidget = wdg;
    }

    /**
     * Construeer een titelbar met een titel en button.
     */
    public TitleBar(IFrameworkChild parent, String title, IWidget button) {
        // Same as the four-argument constructor, without an access key.
        this(parent, title, button, null);
    }

    public TitleBar(IFrameworkChild parent,
                    String title,
                    IWidget button,
                    String accessKey) {
        super(parent);

        m_title = title;
        m_button = button;
        m_accessKey = accessKey;

        // De look van deze widget
        this.setClassNamePriorToBuild("titlebar");

        // De label
        m_titleLabel = WidgetFactory.createLabelInstance(this, m_title, m_accessKey);
        m_titleLabel.setNoWrapPriorToBuild();
        // The label gets no class of its own; the grid cell holding it carries class titlebartext.
        m_titleLabel.setClassNamePriorToBuild(null);
    }

    public String getTag() {
        // we zijn statisch.
        return "DIV";
    }

    public void setTitle(String newTitle) {
        //verzet de text van de label.
        m_title = newTitle;
        // The label is only updated when it exists, but the new title is always stored.
        if (m_titleLabel != null) m_titleLabel.setText(newTitle);
    }

    public void buildInnerHtml(StringBuffer code) {
        // Een grid met allemaal controles er op
        // hier maken we geen tabel, We construeren grid.
        GridContainerWidget table = new GridContainerWidget(this, true, 0, 0, 0);
        // The grid is rebuilt on every build. The label cell takes 100% width, which pushes the
        // optional widget and the button to the right edge.
        table.setStylePriorToBuild(NameValuePair.create("height", "100%"));

        // eerste item, een spatie.
        table.addWidget("&nbsp;");

        // Tweede item, de label. Deze mag uitrekken als dat moet.
        table.addWidget(m_titleLabel, 1, 1, "width='100%' class='titlebartext'");

        // optionele derde item
        if (m_additionalWidget != null)
            table.addWidget(m_additionalWidget);

        // vierde item, de button.
        table.addWidget(m_button);

        // en bouw deze zooi.
        table.build(code);
    }
}
