/*
 * Serves one block of HTML from a content schedule file, chosen at random in proportion to each
 * block's weight, or writes every block to the response. Both public methods first call
 * refreshSource, which parses the file into the parallel contents and weights and sums the weights
 * for chooseWeightedIndex. Each "%%" line starts a block and may carry a "#n" weight; the lines
 * after it, up to the next "%%", form the block's text.
 */
package jasp.webcom;

import jasp.buildin.Response;
import jasp.buildin.Server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class ContentRotator {

  private String sourcePath;
  private Vector contents = null;
  private int[] weights;
  private int count, totalWeight;

  private String resolvePath(String file) {
    file = file.trim();
    if(file.indexOf(":") != -1) {
      return file;
    }
    return Server.MapPath(file).trim();
  }

  private void refreshSource(String path){
    if(sourcePath == null && resolvePath(path).equalsIgnoreCase(sourcePath))
      return;

    sourcePath = resolvePath(path);
    parseContentFile(sourcePath);

    // count comes from weights, so the scan in chooseWeightedIndex stays inside that array.
    count = weights.length;
    totalWeight = 0;
    for (int i = 0; i < count; i++) {
      totalWeight += weights[i];
    }
  }

  private int chooseWeightedIndex() {
    // pick falls in 0..totalWeight-1. With weights {1,3}, pick 0 chooses index 0 and 1..3 choose
    // index 1.
    int pick = (int)(Math.random()*totalWeight);
    int scan = 0;
    for (int i = 0; i < count; i++) {
      if (pick <scan+weights[i]) {
        return i;
      }
      scan += weights[i];
    }
    // Reached when totalWeight is 0, for example when all weights are 0, so the first block is
    // returned.
    return 0;
  }

  public String ChooseContent(String file) {
    refreshSource(file);
    int idx = chooseWeightedIndex();
    return (String)contents.elementAt(idx);
  }

  /**
   * Writes straight to the response instead of returning; a leading "<HR>" is followed by each
   * non-empty block and another "<HR>", so blocks "a\n" and "b\n" give "<HR>a\n<HR>b\n<HR>".
   */
  public void GetAllContent(String file) {
    refreshSource(file);
    String html = "<HR>";
    int size = contents.size();
    String item = null;
    for(int i = 0; i < size; i++){
      item = (String) contents.elementAt(i);
      if(item.length() > 0)
        html += (item + "<HR>");
    }
    Response.Write(html);
  }

  private void parseContentFile(String file) {

    try{
      String strLine = null;
      String adText = null;
      int idx = -1;

      File fAdvFile = new File(file);
      FileReader fr = new FileReader(fAdvFile);
      BufferedReader br = new BufferedReader(fr);

      Vector weightList= new Vector();
      contents = new Vector();
      try {
      while ((strLine = br.readLine()) != null) {
        strLine = strLine.trim();
        if(strLine.length() > 0) {
          if(strLine.startsWith("%%")){
            // adText is null only before the first "%%", so text above it is never stored; idx
            // stays -1, so this adds the finished previous block.
            if(idx == -1 && adText != null) {
              contents.addElement(adText);
            }
            // Text after "%%" other than a "#" weight is dropped: "%% #3 // main" gives weight 3,
            // and "%% note" gives weight 1 with "note" discarded.
            strLine = strLine.substring(2).trim();
            adText = "";
            if(strLine.startsWith("#")){
              strLine = strLine.substring(1);
              int commentPos = strLine.indexOf("//");
              if(commentPos != -1){
                // Everything from "//" on is cut. "3 // x" and "3//x" both give "3".
                strLine = strLine.substring(0,commentPos).trim();
              }
              // A weight that is not a number throws, and the catch below leaves the parse
              // unfinished.
              weightList.addElement(new Integer(Integer.parseInt(strLine.trim())));
            }
            else{
              weightList.addElement(new Integer(1));
            }
            idx = -1;
          }else{
            // Lines are trimmed first, so indentation is lost and each kept line ends with "\n".
            strLine = strLine + "\n";
            if(adText != null) adText += strLine;
          }
        }
      }
      } finally {
        br.close();
      }
      // Adds the last block. With no "%%" line at all, this stores a single null while weights
      // stays empty.
      contents.addElement(adText);
      weights = new int[weightList.size()];
      for(int i = 0; i < weightList.size(); i++){
        weights[i] = ((Integer) weightList.elementAt(i)).intValue();
      }
    }
    catch(Exception e) {
        e.printStackTrace();
    }
  }
}
