package com.valritia.util;

public class StringHelper {
	public static String maskAccount(String account) {
		if (!"".equals(account)) {
			int position = account.indexOf("@");
			if (position > 0) {
				return account.substring(0, 1) + "****"
						+ account.substring(position, account.length());
			} else if (account.length() > 3) {
				return account.substring(0, 2) + "****"
						+ account.substring(account.length() - 3, account.length());
			}
		}
		return account;
	}

    /**
     * 生成图片缩略图的url。直接在原图的后面加参数生成。
     * @param imgUrl 图片的url
     * @param width 宽
     * @param height 高
     * @return  此图片的缩略图url
     */
    public static String buildThumbnailUrl(String imgUrl, int width, int height) {
        return buildImageUrl(imgUrl, width, height, false, false, false, false, 100, 100, 0, null);
    }

    /**
     * 生成图片url。直接在原图的后面加参数生成。
     * @param imgUrl      图片的url
     * @param width       宽
     * @param height      高
     * @param progressive 是否追加_1i参数
     * @param center      是否追加_1c参数
     * @param withoutEnl  是否追加_1e参数
     * @param pad         是否追加_1o参数
     * @param quality     1-99时追加q参数
     * @param qualityBig  1-99时追加Q参数
     * @param scale       大于0时追加x参数
     * @param format      扩展名，为空时使用原图的扩展名，原图没有扩展名时为.jpg
     * @return 图片url，原图url为空时返回空字符串
     */
    public static String buildImageUrl(String imgUrl, int width, int height,
                                       boolean progressive, boolean center, boolean withoutEnl,
                                       boolean pad, int quality, int qualityBig, int scale,
                                       String format) {

        if (imgUrl == null || imgUrl.isEmpty())
            return "";

        String img = String.valueOf(width) + "w_" + String.valueOf(height)
                + "h";
        if (progressive)
            img = img + "_1i";
        if (center)
            img = img + "_1c";
        if (withoutEnl)
            img = img + "_1e";
        if (pad)
            img = img + "_1o";
        if (quality > 0 && quality < 100)
            img = img + "_" + String.valueOf(quality) + "q";
        if (qualityBig > 0 && qualityBig < 100)
            img = img + "_" + String.valueOf(qualityBig) + "Q";
        if (scale > 0)
            img = img + "_" + String.valueOf(scale) + "x";
        if (format == null || format.isEmpty()) {
            format = ".jpg";
            if (imgUrl != null) {
                int pos = imgUrl.lastIndexOf('.');
                if (pos > 0 && pos > imgUrl.lastIndexOf('/'))
                    format = imgUrl.substring(pos);
            }
        }
        img = img + format;

        return imgUrl + '@' + img;
    }

    /**
     * 按指定的长度，将一个字符串中多余的部分截取掉，并加上后缀。
     * @param str 对应的原来的字符串
     * @param len 长度
     * @param ellipsis 后缀。一般为"..."、"="等
     */

    public static String truncateByWidth(String str, int len, String ellipsis) {
        len = len * 2 - 1;
        char[] cs = str.toCharArray();
        int as = 0;
        String stest = "";
        for (int i = 0; i < cs.length; i++) {
            if ((cs[i] >= '\u0391') && (cs[i] <= '\uFFE5')) { // 宽字符计2
                as += 2;
                stest += cs[i];
            } else if ((cs[i] >= '\u0000') && (cs[i] <= '\u00FF')) { // 单字节字符计1
                as += 1;
                stest += cs[i];
            }
            if (as >= len && i < cs.length - 1) {
                str = stest + (ellipsis == null ? "" : ellipsis);
                break;
            }
        }

        return str;
    }

    public static String truncate(String str, int len, String ellipsis) {
        return truncateByWidth(str, len, ellipsis);
    }

    /**
     * 圈子列表里的圈子名：与其他名字一样按8个汉字宽截取，超出部分用"..."代替
     */
    public static String formatName(String name) {
        return truncateByWidth(name, 8, "...");
    }

    public static String hidePhone(String phone) {
        return maskPhone(phone);
    }

    public static String hideEmail(String email) {
        return maskAccount(email);
    }

    /**
     * 将输入的字符串中的数字、英文字母、和符号都转化成半角的字符
     */
    public static String toHalfWidth(String in) {
        char[] out = in.toCharArray();
        for (int i = 0; i < out.length; i++) {
            if (out[i] == 12288) {
                out[i] = ' ';
            } else if (out[i] > 65280 && out[i] < 65375) {
                out[i] = (char) (out[i] - 65248);
            }
        }

        return new String(out);
    }
    /**
     * 实现字符串的反转
     * */
    public static String reverse(String valueDe){
        String temp="";
        for(int i=valueDe.length()-1;i>-1;i--){
            temp+=String.valueOf(valueDe.charAt(i));
        }
        return temp;
    }
    /**
     * 实现手机号码的打星（*）
     * */
    public static String maskPhone(String phone){
        if(phone.length()!=0){
            return phone.substring(0, 3)+"****"+phone.substring(phone.length()-4, phone.length());
        }else{
            return phone;
        }
    }
    /**
     * measureWidth:(在EditText中输入内容时,计算输入的字数，一个汉字为一个长度，一个字符为0.5个长度并进行向上取整).
     */
    public static double measureWidth(String str) {
        double retValue = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.substring(i, i + 1).matches("[\u4E00-\u9FA5]")) {

                retValue = retValue + 1;
            } else {

                retValue = retValue + 0.5;
            }
        }
        return Math.ceil(retValue);
    }
}
