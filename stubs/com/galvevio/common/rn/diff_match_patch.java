// Stand-in for Google's diff-match-patch (name.fraser.neil.plaintext.diff_match_patch, Apache 2.0),
// which the app carried in this package to apply RN bundle patches (RNManager.applyBundleUpdate).
// Only patch_fromText and patch_apply. Unlike the library, a patch applies only where its old text
// (context and deletions) is found exactly: at its expected place, or else at the nearest place
// within half the library's match distance; there is no fuzzy matching.
package com.galvevio.common.rn;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class diff_match_patch {

    private static final int MATCH_DISTANCE = 1000;

    private static final Pattern PATCH_HEADER = Pattern.compile("^@@ -(\\d+),?(\\d*) \\+(\\d+),?(\\d*) @@$");

    public enum Operation {
        DELETE, INSERT, EQUAL
    }

    public static class Diff {
        public Operation operation;
        public String text;

        public Diff(Operation operation, String text) {
            this.operation = operation;
            this.text = text;
        }
    }

    public static class Patch {
        public LinkedList<Diff> diffs = new LinkedList<Diff>();
        public int start1;
        public int start2;
        public int length1;
        public int length2;
    }

    /**
     * Parses the text form of a patch list: a "@@ -start1,length1 +start2,length2 @@" line per
     * patch, then its lines, each marked ' ' (kept), '-' (deleted) or '+' (inserted), their text
     * %-encoded.
     */
    public List<Patch> patch_fromText(String textline) throws IllegalArgumentException {
        List<Patch> patches = new LinkedList<Patch>();
        String[] lines = textline.split("\n");
        int i = 0;
        while (i < lines.length) {
            if (lines[i].isEmpty()) {
                i++;
                continue;
            }
            Matcher m = PATCH_HEADER.matcher(lines[i]);
            if (!m.matches()) {
                throw new IllegalArgumentException("Invalid patch string: " + lines[i]);
            }
            Patch patch = new Patch();
            patch.start1 = Integer.parseInt(m.group(1));
            patch.length1 = parseLength(m.group(2));
            if (patch.length1 != 0) {
                patch.start1--;
            }
            patch.start2 = Integer.parseInt(m.group(3));
            patch.length2 = parseLength(m.group(4));
            if (patch.length2 != 0) {
                patch.start2--;
            }
            patches.add(patch);
            i++;
            for (; i < lines.length && !lines[i].startsWith("@"); i++) {
                if (lines[i].isEmpty()) {
                    continue;
                }
                char sign = lines[i].charAt(0);
                String text = decode(lines[i].substring(1));
                switch (sign) {
                    case '-':
                        patch.diffs.add(new Diff(Operation.DELETE, text));
                        break;
                    case '+':
                        patch.diffs.add(new Diff(Operation.INSERT, text));
                        break;
                    case ' ':
                        patch.diffs.add(new Diff(Operation.EQUAL, text));
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid patch mode '" + sign + "' in: " + lines[i]);
                }
            }
        }
        return patches;
    }

    /**
     * Applies the patches in order. Returns {the new text, boolean[] whether each patch applied}.
     */
    public Object[] patch_apply(LinkedList<Patch> patches, String text) {
        boolean[] results = new boolean[patches.size()];
        int delta = 0;
        int x = 0;
        for (Patch patch : patches) {
            int expectedLoc = patch.start2 + delta;
            String oldText = patchText(patch, Operation.INSERT);
            String newText = patchText(patch, Operation.DELETE);
            int loc = find(text, oldText, expectedLoc);
            if (loc == -1) {
                results[x] = false;
                delta -= patch.length2 - patch.length1;
            } else {
                results[x] = true;
                delta = loc - expectedLoc;
                text = text.substring(0, loc) + newText + text.substring(loc + oldText.length());
            }
            x++;
        }
        return new Object[]{text, results};
    }

    private static int parseLength(String length) {
        return length.isEmpty() ? 1 : Integer.parseInt(length);
    }

    private static String decode(String text) {
        try {
            // '+' is a literal plus in this format, not an encoded space
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new Error("This system does not support UTF-8.", e);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Illegal escape in patch_fromText: " + text, e);
        }
    }

    /** The patch's text without the diffs of the skipped operation. */
    private static String patchText(Patch patch, Operation skipped) {
        StringBuilder text = new StringBuilder();
        for (Diff diff : patch.diffs) {
            if (diff.operation != skipped) {
                text.append(diff.text);
            }
        }
        return text.toString();
    }

    private static int find(String text, String pattern, int loc) {
        loc = Math.max(0, Math.min(loc, text.length()));
        if (text.startsWith(pattern, loc)) {
            return loc;
        }
        int before = text.lastIndexOf(pattern, loc);
        int after = text.indexOf(pattern, loc);
        int best = -1;
        if (before != -1) {
            best = before;
        }
        if (after != -1 && (best == -1 || after - loc < loc - best)) {
            best = after;
        }
        if (best != -1 && Math.abs(best - loc) > MATCH_DISTANCE / 2) {
            best = -1;
        }
        return best;
    }
}
