/*
 * Walks a directory tree recursively to count its files or collect their names, descending into
 * each subdirectory. listFileNames appends bare names to the instance list fileNames.
 * joinFileNames clears that list before walking, so its comma-separated result covers one call
 * only.
 */
package com.galvevio.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileCheck {

    /**
     * Both fields belong to the instance. listFileNames adds to earlier results; joinFileNames
     * and countFiles start afresh on each call.
     */
    private List<String> fileNames=new ArrayList<>();
    private int fileCount;
    public int countFiles(String path) {
        int count = 0;
        try {
            File rootFile = new File(path);
            File files[] = rootFile.listFiles();

            // A path that is not a listable directory makes listFiles return null. The resulting
            // exception is swallowed, and that branch contributes 0.
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory())
                    count++;
                else
                    count += countFiles(files[i].getAbsolutePath());
            }
        } catch (Exception e) {
        }

        return count;
    }

    public List<String> listFileNames(String path) {
        try {
            File rootFile = new File(path);
            File files[] = rootFile.listFiles();

            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory())
                    fileNames.add(files[i].getName());
                else
                    listFileNames(files[i].getAbsolutePath());
            }
        } catch (Exception e) {
            // Only the outermost call's empty list reaches the caller. A nested failure's return
            // value is ignored, and its siblings are still walked.
            return Collections.emptyList();
        }

        return fileNames;
    }

    public String joinFileNames(String path) {
        StringBuilder builder = new StringBuilder();
        fileNames = new ArrayList<>();
        listFileNames(path);

        // Names carry no folder, so equal names found in different folders appear twice.
        for (String fileName : fileNames) {

            if(!TextUtils.isEmpty(builder)){
                builder.append(",");
            }
            builder.append(fileName);
        }
        return builder.toString();
    }
}
