/*
 * Picks one banner ad per call, at random but in proportion to each ad's weight, and returns it as
 * an HTML image tag, optionally wrapped in a link. GetAdvertisement resolves the schedule path and
 * reloads the schedule only when that path differs from the one last loaded. It then recomputes
 * count and totalWeight, which chooseWeightedIndex needs. The header values in adinfo, the records
 * in ads and border all persist on the instance between calls.
 */
package jasp.webcom;

import jasp.buildin.Server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

/**
 * Rotates banner ads from a schedule file. Header lines (REDIRECT, WIDTH, HEIGHT, BORDER) before
 * the "*" line set values shared by all ads; every line after it belongs to a four-line ad record.
 */
public class AdRotator{
   /**
    * Resolved path of the loaded schedule; null means nothing is loaded, so the next call loads
    * whatever path it is given.
    */
   private String adFilePath = null;
   /**
    * Parallel to ads: weights[i] is the weight of ads element i.
    */
   private int[]  weights;
   int count, totalWeight;
   private int border = 0;
   private boolean clickable = true;
   private String targetFrame;
   /**
    * Header values by slot: 0 REDIRECT, 1 WIDTH, 2 HEIGHT, 3 BORDER. A header missing from the
    * file leaves its slot null.
    */
   String[] adinfo;
   /**
    * Record being filled; slots follow file order: image, link target, alt text, weight.
    */
   String[] adpro;
   private Vector ads = new Vector(10);

  public boolean  Clickable(){return clickable;}
  public void  setClickable(boolean clickable){this.clickable = clickable;}
  public void  setTargetFrame(String targetFrame){this.targetFrame = targetFrame;}
  public String  getTargetFrame(){return this.targetFrame;}
  public void  setBorder(int border){this.border = border;}
  public int  getBorder(){return this.border;}

  /**
   * Before the "*" line, keyword lines are matched case-insensitively anywhere in the line. Their
   * value is the text after the first space, so a keyword line without a space throws and loading
   * stops there.
   */
  private void loadAds(String file)
   {
       BufferedReader br = null;
       try{
          this.adFilePath = file;
          // Clearing first means a reload never keeps records from an earlier file.
          ads.removeAllElements();
          String strLine = null;

          File fAdvFile = new File(file);
          int intLine = 0;
          boolean adPro = false, header = true;
          FileReader fr = new FileReader(fAdvFile);
          br = new BufferedReader(fr);
          // A fresh array per load, so header values from a previous file do not carry over.
          adinfo = new String[4];
          while ((strLine = br.readLine()) != null)   {
            if (strLine.trim().length() > 0){
            String trimedLine = strLine.trim();
             if (header && trimedLine.toUpperCase().indexOf("REDIRECT") !=-1 ) {
                this.adinfo[0] = trimedLine.substring(trimedLine.indexOf(" ")).trim();
             }else if(header && trimedLine.toUpperCase().indexOf("WIDTH") !=-1){
                this.adinfo[1] = trimedLine.substring(trimedLine.indexOf(" ")).trim();
             }else if(header && trimedLine.toUpperCase().indexOf("HEIGHT") !=-1 ){
                this.adinfo[2] = trimedLine.substring(trimedLine.indexOf(" ")).trim();
             }else if(header && trimedLine.toUpperCase().indexOf("BORDER") !=-1 ){
                this.adinfo[3] = trimedLine.substring(trimedLine.indexOf(" ")).trim();
             }else if(header){
                // Other header lines are skipped until one containing "*" ends the header.
                header = trimedLine.toUpperCase().indexOf("*") ==-1;
             }else{
                 if(adPro == false)
                 {
                     adPro = true;
                     intLine = 0;
                     adpro = new String[4];
                 }
                 switch(intLine%4){
                     case 0:
                         adpro[0] = trimedLine;
                         break;
                     case 1:
                         adpro[1] = trimedLine;
                         break;
                     case 2:
                         adpro[2] = trimedLine;
                         break;
                     case 3:
                          adpro[3] = trimedLine;
                          // A record is stored only on its fourth line, so the lines of an
                          // incomplete final record are dropped.
                          ads.addElement(adpro);
                          adpro = new String[4];
                         break;
                 }
             }
             // intLine also counts header lines, which is why it is reset at the first ad line.
             intLine++;
            }
          }
          br.close();
       }catch(Exception e){
          // Clearing the path makes the next GetAdvertisement call retry the load; records read
          // before the failure stay in ads.
          this.adFilePath = null;
       }finally{
          if(br != null){
             try{br.close();}catch(Exception e2){}
          }
       }
   }

   private int[] parseWeights()
   {
        int size = ads.size();
        // Sized by count, so the caller must set count to ads.size() first. A weight that does not
        // parse stays 0, and that ad is never picked by the weighted scan.
        int weights[] = new int[count];
        String item[] = null;
        for(int i = 0; i < size; i++){
            item = (String[]) ads.elementAt(i);
            try{weights[i] = Integer.parseInt(item[3],10);}
            catch(Exception e){}
        }
        return weights;
   }

   private int chooseWeightedIndex(){
          // pick falls in 0..totalWeight-1. With weights {3,7}, picks 0..2 choose index 0 and 3..9
          // choose index 1.
          int pick = (int)(Math.random()*totalWeight);
          int scan = 0;
          for (int i = 0; i < count; i++){
            if (pick <scan+weights[i])
                   return i;
            scan +=weights[i];
          }
          // Reached when totalWeight is 0, for example with no ads or all weights 0; the caller
          // then checks index 0.
          return 0;
   }

   public String GetAdvertisement(String advFile){

    try{
         advFile = resolvePath(advFile);
         // Reloading happens only when the resolved path changes; the same path in different case
         // reuses the loaded schedule.
         if(!advFile.equalsIgnoreCase(adFilePath)){
             loadAds(advFile);
        	count = ads.size();
                weights = parseWeights();
                // count is reset from weights.length, which equals ads.size(), so the scan in
                // chooseWeightedIndex stays inside weights.
                count = weights.length;
                totalWeight = 0;
		for (int i = 0; i < count; i++){
			totalWeight += weights[i];
		}
         }

         // BORDER is optional in the file; without it the border is left at 0.
         Integer fileBorder = new Integer(adinfo[3] == null ? "0" : adinfo[3]);
         // The file's BORDER value is taken only while border is still 0, so a Border set by the page
         // wins.
         if(border == 0)
            border = fileBorder.intValue();

         int idx = chooseWeightedIndex();
         // With no ads, chooseWeightedIndex returns 0 without reading any array, and this return
         // keeps ads.elementAt(0) from running.
         if(count == 0) return "";
         String item[] = (String[]) ads.elementAt(idx);

         // An ad of weight 0 can only arrive here through the fallback index 0, and gives no
         // output.
         if(0 == Integer.parseInt(item[3].trim())) return "" ;

         String strOutput = "";
         String aurl, img, text;
         aurl = "";
         img = text = null;

         // A link target starting with "-" shows the ad without a link even when clickable is
         // true. The href goes to the REDIRECT page, passing the target and image as url and image
         // query parameters.
         if (clickable & (!item[1].startsWith("-")))
         {
            aurl = "<A HREF=\"" + this.adinfo[0] + "?url=" + item[1] + "&image=" + item[0] + "\" ";
            if( this.targetFrame != null )
                aurl = aurl + "target=\"" + this.targetFrame + "\"";
            aurl = aurl + ">";
         }
         img = "<IMG SRC=\"" + item[0] + "\"";
         text = " ALT=\"" + item[2] + "\" ";
         String OtherProperties = "" ;
         // WIDTH and HEIGHT must both be in the header, since a null slot makes equals throw and
         // the catch returns "". A value of "0" drops that attribute: WIDTH 0 with HEIGHT 60 and
         // border 0 gives "HEIGHT=60 BORDER=0 >".
         if(this.adinfo[1].equals("0") && this.adinfo[2].equals("0"))
           {  OtherProperties = "BORDER="+this.border +" >";}
         else if(this.adinfo[1].equals("0"))
           {  OtherProperties = "HEIGHT=" + this.adinfo[2]+" BORDER="+this.border+" >";}
         else  if(this.adinfo[2].equals("0"))
           {  OtherProperties = "WIDTH=" + this.adinfo[1]+" BORDER="+this.border+" >";}
         else
           {   OtherProperties = "WIDTH=" + this.adinfo[1]+" HEIGHT=" + this.adinfo[2]+" BORDER= "+this.border+" >";}
         // Closes the anchor opened above; the same test keeps the tags paired.
         if (clickable && !item[1].trim().startsWith("-"))
        {
                  OtherProperties+="</A>";
        }
         strOutput = aurl+img +text +OtherProperties;
         return strOutput;
       }catch(Exception e){
           // Any failure, including a weight or BORDER that is not a number, yields an empty
           // string instead of an exception.
           return "";
       }
   }


  /**
   * A path containing ":" is taken as already physical, such as a drive-letter path; anything else
   * goes through Server.MapPath, and if mapping throws the trimmed input is used.
   */
  private String resolvePath(String physPath){
    physPath = physPath.trim();
    String resolved="";
    try{
    if(physPath.indexOf(":")!= -1 )
    { resolved = physPath;return resolved;}
    else
    {
      resolved  = Server.MapPath(physPath);
      return resolved;
    }
    }catch(Exception e){}
  return physPath;
  }

}
