// Stand-in for the vCard parser library's property node (a_vcard, distributed as a jar, no
// published artifact): one property line of a card, decoded.
package a_vcard.android.syncml.pim;

import java.util.HashSet;
import java.util.Set;

public class PropertyNode {

    /** Upper-case name without its group, e.g. "TEL". */
    public String propName;

    /** Decoded value; a structured value (N, ADR, ORG) keeps its parts joined by ';'. */
    public String propValue;

    /** The TYPE values as written (case kept), e.g. HOME, WORK, CELL, FAX. */
    public Set<String> paramMap_TYPE = new HashSet<String>();
}
