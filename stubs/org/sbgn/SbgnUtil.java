// Stand-in for the libsbgn library.
package org.sbgn;

public class SbgnUtil {
}
