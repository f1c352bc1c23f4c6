package com.cy.yyjia.sdk.listener;

/**
 * Extra callbacks a game may register; the SDK only stores it.
 */
public interface ExtraListener {

}
