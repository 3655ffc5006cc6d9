/*
 * Reads the module's base dimens.xml and writes five scaled copies into the values-sw320dp-land,
 * values-sw360dp-land, values-sw480dp-land, values-sw600dp-land and values-sw720dp-land folders.
 * Each line that holds a closing dimen tag has its number parsed and multiplied by 0.47, 0.5, 0.7,
 * 0.8 and 1.0, one factor per output; any other line is copied into all five outputs unchanged.
 * Each result is printed to the console and then written to disk. All paths are relative to the
 * working directory, so main must run from the folder that contains the module directory.
 */
package com.cyvonex.study.baseelement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

public class BaseDimenTool {

    public static final String MODULE_NAME = "module_study_baseelement";
    public static final String DIMENS_NAME = "dimens.xml";

    private static void gen() {
        File srcFile = new File("" + MODULE_NAME + "/src/main/res/values/" + DIMENS_NAME );
        BufferedReader reader = null;
        StringBuilder sw320 = new StringBuilder();
        StringBuilder sw360 = new StringBuilder();
        StringBuilder sw480 = new StringBuilder();
        StringBuilder sw600 = new StringBuilder();
        StringBuilder sw720 = new StringBuilder();

        try {
            System.out.println("生成不同分辨率：");
            reader = new BufferedReader(new FileReader(srcFile));

            DecimalFormat format = new DecimalFormat("#.0");

            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                String result = "";
                String prefix = "";
                String endfix = "";
                if (tempString.contains("</dimen>")) {
                    // The prefix runs through the first ">", and the suffix starts two characters
                    // before the last "<", so it keeps a two-letter unit plus the closing tag:
                    // `<dimen name="a">100.0dp</dimen>` gives prefix `<dimen name="a">` and suffix
                    // `dp</dimen>`.
                    prefix = tempString.substring(0, tempString.indexOf(">") + 1);
                    endfix = tempString.substring(tempString.lastIndexOf("<") - 2);

                    // Takes the text between the first ">" and the two unit characters, which is
                    // "100.0" in the example above. If the unit is not exactly two characters,
                    // parseDouble throws a NumberFormatException, which the IOException handler
                    // does not catch.
                    result = tempString.substring(tempString.indexOf(">") + 1, tempString.indexOf("</dimen>") - 2);

                    Double iResult = Double.parseDouble(result); // 大屏dp
                    sw320.append(prefix);
                    // The "#.0" pattern keeps one decimal and no forced leading zero: 100 × 0.47
                    // gives "47.0", while 1 × 0.47 gives ".5".
                    sw320.append(format.format(iResult * 0.47));
                    sw320.append(endfix);
                    sw320.append("\r\n");

                    sw360.append(prefix);
                    sw360.append(format.format(iResult * 0.5));
                    sw360.append(endfix);
                    sw360.append("\r\n");

                    sw480.append(prefix);
                    sw480.append(format.format(iResult * 0.7));
                    sw480.append(endfix);
                    sw480.append("\r\n");

                    sw600.append(prefix);
                    sw600.append(format.format(iResult * 0.8));
                    sw600.append(endfix);
                    sw600.append("\r\n");

                    sw720.append(prefix);
                    // The sw720 output skips the DecimalFormat and appends Double.toString of the
                    // unscaled value, so 100 stays "100.0" and 12.25 stays "12.25".
                    sw720.append(iResult * 1.0);
                    sw720.append(endfix);
                    sw720.append("\r\n");

                } else {
                    // readLine has already removed the line terminator, so only dimen lines get
                    // "\r\n" added back here.
                    sw320.append(tempString);
                    sw360.append(tempString);
                    sw480.append(tempString);
                    sw600.append(tempString);
                    sw720.append(tempString);
                }
            }
            // The reader is closed again in finally; a second close on a BufferedReader has no
            // effect.
            reader.close();

            System.out.println("<!--  sw320 -->");
            System.out.println(sw320);
            System.out.println("<!--  sw360 -->");
            System.out.println(sw360);
            System.out.println("<!--  sw480 -->");
            System.out.println(sw480);
            System.out.println("<!--  sw600 -->");
            System.out.println(sw600);
            System.out.println("<!--  sw720 -->");
            System.out.println(sw720);

            // The target folders must already exist, because FileWriter does not create parent
            // directories; writeFile prints that failure and moves on to the next file.
            String sw320File = MODULE_NAME + "/src/main/res/values-sw320dp-land/" + DIMENS_NAME;
            String sw360File = MODULE_NAME + "/src/main/res/values-sw360dp-land/" + DIMENS_NAME;
            String sw480File = MODULE_NAME + "/src/main/res/values-sw480dp-land/" + DIMENS_NAME;
            String sw600File = MODULE_NAME + "/src/main/res/values-sw600dp-land/" + DIMENS_NAME;
            String sw720File = MODULE_NAME + "/src/main/res/values-sw720dp-land/" + DIMENS_NAME;

            writeFile(sw320File, sw320.toString());
            writeFile(sw360File, sw360.toString());
            writeFile(sw480File, sw480.toString());
            writeFile(sw600File, sw600.toString());
            writeFile(sw720File, sw720.toString());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * Overwrites the file with the content plus one trailing line separator from println. An
     * IOException from opening the file is printed and nothing is written. Closing the PrintWriter
     * also closes the BufferedWriter and FileWriter beneath it.
     */
    private static void writeFile(String file, String conent) {
        BufferedWriter out = null;
        PrintWriter printWrite = null;
        try {
            out = new BufferedWriter(new FileWriter(file));
            printWrite = new PrintWriter(out);
            printWrite.println(conent);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (printWrite != null) {
            printWrite.close();
        }
    }

    /**
     * Command-line arguments are ignored; all input and output paths come from the two constants.
     */
    public static void main(String[] args) {
        gen();
    }
}
