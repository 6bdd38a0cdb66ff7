/*
 * Carries a page name and raw content bytes from one Pastry node id to another, tagged with an int
 * type code for a get or put request or its response. The constructor sets all five
 * package-private fields, and the getters hand them back directly, including the content array
 * itself. equals and hashCode use all five fields and compare content by its elements, so two
 * messages built from equal arrays are equal. toString prints the type code by name.
 */
package org.mitatra.jp2pwiki.p2p.pastry;

import java.util.Arrays;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.Message;

@Deprecated
public class MyMessage implements Message {

    private static final long serialVersionUID = -1913956487348812783L;
    
    Id from;
    Id to;

    String page;
    byte[] content;

    /**
     * The only constructor always overwrites this -1, and toString prints any code outside 1 to 4
     * as "Unknown".
     */
    int type = -1;
    
    public static final int GET = 1;
    public static final int GET_RESPONSE = 2;
    public static final int PUT = 3;
    public static final int PUT_RESPONSE = 4;
    
    public MyMessage(Id from, Id to, String page, byte[] content, int type) {
        this.from = from;
        this.to = to;
        this.page = page;
        this.content = content;
        this.type = type;
    }
        
    public int getPriority() {
        // Every instance reports the same fixed priority of 10.
        return 10;
    }
	
    public String toString() {

        StringBuilder sb=new StringBuilder();
        
        sb.append("[ MyMessage | From: "); sb.append(from);
        sb.append(" | To: "); sb.append(to);
        sb.append(" | Type: ");
        
        switch(type) {
        case GET: { sb.append("GET"); break; }
        case GET_RESPONSE: { sb.append("GET_RESPONSE"); break; }
        case PUT: { sb.append("PUT"); break; }
        case PUT_RESPONSE: { sb.append("PUT_RESPONSE"); break; }
        default: { sb.append("Unknown"); break; }
        }
        
        sb.append(" | Page: "); sb.append(page);
        // A byte[] goes through Object's toString here, so the output shows the array's type and
        // identity hash, not its bytes.
        sb.append(" | Content: "); sb.append(content);
        sb.append(" ]");

        return sb.toString();
    }

    public byte[] getContent() {
        return content;
    }

    public Id getFrom() {
        return from;
    }

    public String getPage() {
        return page;
    }

    public Id getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes content, from, page, to and type in that order, and a null field adds 0. For
        // example, with all fields null and type PUT (3), result goes 1 → 31 → 961 → 29791 →
        // 923521 → 28629154.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + Arrays.hashCode(content);
        result = PRIME * result + ((from == null) ? 0 : from.hashCode());
        result = PRIME * result + ((page == null) ? 0 : page.hashCode());
        result = PRIME * result + ((to == null) ? 0 : to.hashCode());
        result = PRIME * result + type;
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because the runtime classes must match exactly, an instance of a subclass never equals a
        // plain MyMessage.
        if (getClass() != obj.getClass())
            return false;
        MyMessage other = (MyMessage) obj;
        // Arrays.equals checks element by element and treats two null arrays as equal, which
        // matches Arrays.hashCode giving 0 for null.
        if (!Arrays.equals(content, other.content))
            return false;
        if (from == null) {
            if (other.from != null)
                return false;
        } else if (!from.equals(other.from))
            return false;
        if (page == null) {
            if (other.page != null)
                return false;
        } else if (!page.equals(other.page))
            return false;
        if (to == null) {
            if (other.to != null)
                return false;
        } else if (!to.equals(other.to))
            return false;
        if (type != other.type)
            return false;
        return true;
    }
 
}
