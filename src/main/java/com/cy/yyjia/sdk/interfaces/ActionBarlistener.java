package com.cy.yyjia.sdk.interfaces;

/**
 * Float ball menu bar callback.
 */
public interface ActionBarlistener {

    /**
     * index tells which item of the bar was chosen.
     */
    void changeBar(int index);

}
