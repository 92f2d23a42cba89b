/*
 * A map from string keys to lists of Mosque, adding no behaviour.
 */
package com.pellevia.Mosques;

import java.util.ArrayList;
import java.util.HashMap;

public class Mosques extends HashMap<String, ArrayList<Mosque>> {

	private static final long serialVersionUID = 1L;

}
