// Stand-in for the vCard parser library's result builder (a_vcard, distributed as a jar, no
// published artifact): collects one VNode per card, in the order the cards appear.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

public class VDataBuilder {

    public List<VNode> vNodeList = new ArrayList<VNode>();
}
