package cn.zenbedex.android.core.device;

import java.util.Comparator;
import java.util.Map;

/** Orders ids by their votes in DeviceIdManager.idVotes, most first; equal votes by the id itself. */
public class IdVoteComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        Map votes = DeviceIdManager.getIdVotes();
        int va = votes != null && votes.get(a) != null ? (Integer) votes.get(a) : 0;
        int vb = votes != null && votes.get(b) != null ? (Integer) votes.get(b) : 0;
        return va != vb ? Integer.compare(vb, va) : a.compareTo(b);
    }
}
