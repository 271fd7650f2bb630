package com.daltevex.treemap;

import com.jidesoft.popup.JidePopup;

/**
 * A JIDE popup window for the lightweight and heavyweight tool tips; JidePopup has every member of
 * TreeMapPopup.
 */
public class JideTreeMapPopup extends JidePopup implements TreeMapPopup {
}
