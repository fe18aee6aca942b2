// Stand-in for Google's diff-match-patch class, which the app carried in this package to apply
// RN bundle patches (RNManager). It hands the work to the served Java port
// (org.bitbucket.cowwoc:diff-match-patch), with only the two members RNManager calls.
package com.galvevio.common.rn;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.util.LinkedList;
import java.util.List;

public class diff_match_patch {
    private final DiffMatchPatch dmp = new DiffMatchPatch();

    public List<DiffMatchPatch.Patch> patch_fromText(String textline) {
        return dmp.patchFromText(textline);
    }

    public Object[] patch_apply(LinkedList<DiffMatchPatch.Patch> patches, String text) {
        return dmp.patchApply(patches, text);
    }
}
