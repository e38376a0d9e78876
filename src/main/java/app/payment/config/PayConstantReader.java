/*
 * Reads public static fields through reflection from a class loaded by name, and returns the
 * caller's default and logs when the class, the field or its type does not fit. getString, getInt
 * and getBoolean share one cached class named by constantClassName. getStringOrWarn caches a
 * second class named by payConstantClassName and also shows a toast when it fails.
 */
package app.payment.config;

import app.util4.ToastUtils;

import java.util.Locale;

/**
 * 读取PayConstant类（动态）
 */

public class PayConstantReader {
    public static String payConstantClassName = "com.pay.PayConstant";
    /**
     * Must be set before the first typed getter call. A failed load leaves constantClass null, so
     * later calls retry; once a class has loaded, changing this name has no effect.
     */
    public static String constantClassName = "";
    public static Class<?> constantClass;
    public static Class<?> constantClassDetail;
    public static String getString(String name,String defaultValue){
        try {
            if(constantClass == null) constantClass = Class.forName(constantClassName);
            return (String) constantClass.getField(name).get(constantClass);
        } catch (Exception e) {
            UserAppHelper.log2(PayConstantReader.class.getName(), String.format(Locale.ENGLISH,"",name));
            return defaultValue;
        }
    }
    public static int getInt(String name,int defaultValue){
        try {
            if(constantClass == null) constantClass = Class.forName(constantClassName);
            // The cast unboxes an Integer; a field of another type throws ClassCastException,
            // which the catch turns into defaultValue.
            return (int) constantClass.getField(name).get(constantClass);
        } catch (Exception e) {
            UserAppHelper.log2(PayConstantReader.class.getName(), String.format(Locale.ENGLISH,"",name));
            return defaultValue;
        }
    }
    public static boolean getBoolean(String name,boolean defaultValue){
        try {
            if(constantClass == null) constantClass = Class.forName(constantClassName);
            return (boolean) constantClass.getField(name).get(constantClass);
        } catch (Exception e) {
            UserAppHelper.log2(PayConstantReader.class.getName(), String.format(Locale.ENGLISH,"",name));
            return defaultValue;
        }
    }
    public static String getStringOrWarn(String name, String msg, String defaultValue) {
        try {
            if(constantClassDetail == null) constantClassDetail = Class.forName(payConstantClassName);
            return (String) constantClassDetail.getField(name).get(constantClassDetail);
        } catch (Exception e) {
            ToastUtils.getInstance().showShortToastAppContext(String.format(Locale.ENGLISH,"警告，PayConstant不存在%s变量，此包不能发布！！！",defaultValue));
            UserAppHelper.log2(PayConstantReader.class.getName(), String.format(Locale.ENGLISH,"",defaultValue));
            return defaultValue;
        }
    }
}
