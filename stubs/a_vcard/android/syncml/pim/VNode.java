// Stand-in for the vCard parser library's card node (a_vcard, distributed as a jar, no published
// artifact): the properties of one card, in file order.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

public class VNode {

    public List<PropertyNode> propList = new ArrayList<PropertyNode>();
}
