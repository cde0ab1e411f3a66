/*
 * Extends HdbBrowser by putting an SQL condition on signal type into the inherited browsingFilter,
 * so that browsing lists only short, long, float and double array signals. The constructor sets
 * this filter only for SPECTRUM_ONLY. Any other value, and the no-argument constructor, leave the
 * filter as HdbBrowser sets it. main shows the filter and then walks domains, families, members
 * and names, taking the first entry at each level.
 */
package brinoRo.common;

import java.util.Vector;

public class HdbDataTypedBrowser extends HdbBrowser
{
    public static final int SPECTRUM_ONLY = 0;

    private int filter_criteria = HdbConst.NOTHING;

    public HdbDataTypedBrowser() {
    }

    public HdbDataTypedBrowser(int type_filter) {
        switch(type_filter) {
            case SPECTRUM_ONLY:
                // Builds "(sig_type=10 or sig_type=11 or sig_type=12 or sig_type=68)" from the
                // HdbConst array type codes.
                String filter_str = "(sig_type=" + HdbConst.D_VAR_SHORTARR;
                filter_str += " or sig_type=" + HdbConst.D_VAR_LONGARR;
                filter_str += " or sig_type=" + HdbConst.D_VAR_FLOATARR;
                filter_str += " or sig_type=" + HdbConst.D_VAR_DOUBLEARR;
                filter_str += ")";
                super.browsingFilter = filter_str;
                break;
            default:
                break;
        }
    }

    public static void main(String[] args) {
        HdbDataTypedBrowser browser = new HdbDataTypedBrowser(HdbDataTypedBrowser.SPECTRUM_ONLY);
        System.out.println("browsingFilter = " + browser.browsingFilter);
        try {
            Vector domList = browser.getSignalDomains();
            // Each size check stops the descent when a level returns nothing, so get(0) is never
            // called on an empty list.
            if(domList.size() > 0) {
                Vector famList = browser.getSignalFamilies((String)(domList.get(0)));
                if(famList.size() > 0) {
                    Vector devList = browser.getSignalMembers((String)(domList.get(0)), (String)(famList.get(0)));
                    if(devList.size() > 0) {
                        browser.getSignalNames((String)(domList.get(0)), (String)(famList.get(0)), (String)(devList.get(0)));
                    }//if
                }//if
            }//if
        } catch(HdbException ex) {
            // Only the word "Failure" is printed; the exception's class, method and messages are
            // not shown.
            System.out.println("Failure");
        }
    }
}
