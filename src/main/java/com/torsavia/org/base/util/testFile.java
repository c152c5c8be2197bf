/*
 * Turns a flat XML string into Java field declarations. It splits the string on "><", takes the
 * tag name from each piece, and prints "String <tag>;" once per distinct tag, in first-seen order;
 * main runs it on the sample string str.
 */
package com.torsavia.org.base.util;

import java.util.ArrayList;
import java.util.List;

public class testFile {


static String str =  "<rt>0</rt>" +
        "<couponName>asdas</couponName>" +
        "<address>B2K033</address>" +
        "<couponPic>http://203.0.113.10/ecm/data/files/store_1338/other/coupon_14.jpg</couponPic>" +
        "<couponInfoPic></couponInfoPic>" +
        "<oldPrice></oldPrice><operateTime>10:00-22:00</operateTime><couponId>14</couponId>" +
        "<storeId>1339</storeId>" +
        "<type>0</type>" +
        "<nowPrice></nowPrice>" +
        "<phone>55501234</phone>" +
        "<couponDesc></couponDesc>" +
        "<storeName>asda</storeName>" +
        "<startTime>2016-07-14 16:11</startTime>" +
        "<endTime>2016-07-15 16:11</endTime>";

    public static void changeToModel(String xml){
        List<String> declarations = new ArrayList<>();
        String[] pieces = xml.split("><");
        for(String piece:pieces){
            String declaration = "String ";
            String tagName;
            // Example: the first piece "<rt>0</rt" starts with '<', and the text after its last
            // '/' is "rt".
            if(piece.substring(0,1).equals("<")){
                tagName = piece.substring(piece.lastIndexOf("/")+1,piece.length());
            }else if(piece.substring(0,1).equals("/")){
                tagName = piece.substring(1,piece.length());
            }else if("</".indexOf(piece)!=0){
                tagName = piece.substring(piece.lastIndexOf("/")+1,piece.length());
            }else{
                tagName = piece;
            }
            declaration=declaration+tagName+";";
            // Skipping duplicates keeps an empty element, which yields both an opening and a
            // closing piece, to one declaration.
            if(!declarations.contains(declaration))declarations.add(declaration);
        }
        for(String line:declarations){
            System.out.print(line+"\n");
        }
    }

    public static void main(String[] args){
        changeToModel(str);
    }

}
