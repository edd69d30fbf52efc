/*
 * Builds request data in two forms: instances collect trimmed key-value pairs in a key-sorted map
 * and render them as a query string, while static helpers turn an object's instance fields into
 * POST pairs by reflection. The generateAuth overloads join the non-empty values with commas, in
 * the order given, and pass the result to Md5Util.encryptHMAC. Because both the params map and
 * getClassFileAndValue sort by name, the signed value order follows alphabetical key order.
 */
package net.nornenex.app.core.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParametersUtils
{
    private String request_base_url = "??";

    /**
     * Keys are kept in String order, so the query string lists parameters alphabetically
     * regardless of insertion order; repeating a key replaces its earlier value.
     */
    private TreeMap<String, String> params = new TreeMap<String, String>(new Comparator<Object>()
    {
        public int compare(Object key1, Object key2)
        {
            // The null branch is not reached through addParam, which rejects null keys before they
            // reach the map.
            if (key1 != null && key2 != null)
            {
                return String.valueOf(key1).compareTo(String.valueOf(key2));
            }
            else
            {
                return 0;
            }
        }
    });

    private String reqURL;

    private void addParam(String key, String value)
    {
        // Null keys, empty keys and null values are dropped silently; kept keys and values are
        // trimmed of surrounding whitespace.
        if ((null != key) && !("".equals(key)) && null != value)
        {
            params.put(key.trim(), value.trim());
        }

    }

    public void addStringParam(String key, String value)
    {
        addParam(key, value);
    }

    public void addStringParam(String key, Number value)
    {
        // A null Number throws NullPointerException here.
        addParam(key, value.toString());
    }

    public String getReqURL()
    {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(request_base_url);

        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();

        while (iter.hasNext())
        {

            Map.Entry<String, String> entry = iter.next();

            Object key = entry.getKey();

            Object val = entry.getValue();

            urlBuilder.append("&" + key + "=" + val);
        }

        if (!urlBuilder.toString().equals(""))
        {
            // Only the first '&' becomes '?', turning base&a=1&b=2 into base?a=1&b=2; with no
            // parameters the base URL is returned unchanged. Values are appended without URL
            // encoding.
            reqURL = urlBuilder.toString().replaceFirst("&", "?");
        }

        Log.i("debug", "请求的URL地址:" + reqURL);
        return reqURL;

    }

    /**
     * 得到这个对象中所有的属性和属性值，包括父类中声明的属性
     * 
     * @param object
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static TreeMap<String, Object> getClassFileAndValue(Object object)
        throws IllegalArgumentException, IllegalAccessException
    {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        Class<?> clazz = object.getClass();

        // Walks from the runtime class up to Object, so private fields are included; static ones
        // are skipped. A superclass field with the same name is visited later and overwrites the
        // subclass value. A null object throws NullPointerException.
        while (clazz != Object.class)
        {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields)
            {
                if (Modifier.isStatic(field.getModifiers()))
                {
                    continue;
                }
                field.setAccessible(true);
                map.put(field.getName(), field.get(object));
            }
            clazz = clazz.getSuperclass();
        }
        return map;
    }

    /**
     * 把对象所有实例变量对应的值转为List<NameValuePair>，用于post提交。
     * 先把所有属性值存放到map(属性名,值)中，再从map中读取，值为空、null或0的提交为空字符串。
     * 
     * @param object
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static List<NameValuePair> convertParam(Object object) throws IllegalArgumentException, IllegalAccessException
    {
        // 得到所有的参数Map
        Map<String, Object> map = getClassFileAndValue(object);

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        Log.d("ParametersUtils", "request data:");
        // 循环读取map
        for (Map.Entry<String, Object> entry : map.entrySet())
        {
            Log.d("ParametersUtils", "\t\t " + entry.getKey() + " = " + entry.getValue());
            // 空值、null和0都提交为空字符串
            if (String.valueOf(entry.getValue()).equals(""))
            {
                Log.d("ParametersUtils", "\t\t param:" + entry.getKey() + " is " + entry.getValue());
                Log.d("ParametersUtils", "\t\t add param:" + entry.getKey() + " = " + "");
                list.add(new BasicNameValuePair(entry.getKey(), ""));
                continue;
            }
            else if (String.valueOf(entry.getValue()).equals("null"))
            {
                Log.d("ParametersUtils", "\t\t param:" + entry.getKey() + " is " + entry.getValue());
                Log.d("ParametersUtils", "\t\t add param:" + entry.getKey() + " = " + "");
                list.add(new BasicNameValuePair(entry.getKey(), ""));
            }
            else if (String.valueOf(entry.getValue()).equals("0"))
            {
                Log.d("ParametersUtils", "\t\t param:" + entry.getKey() + " is " + entry.getValue());
                Log.d("ParametersUtils", "\t\t add param:" + entry.getKey() + " = " + "");
                list.add(new BasicNameValuePair(entry.getKey(), ""));
            }
            else
            {
                Log.d("ParametersUtils", "\t\t add param:" + entry.getKey() + " = " + entry.getValue());
                list.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }

        return list;
    }

    /**
     * get the field by name, searching the class and its superclasses
     * 
     * @param fieldName name of the field by which to get the field.
     * @return the field, or null if not found
     */
    public static Field getDeclaredField(Object object, String fieldName)
    {
        Field field = null;

        Class<?> clazz = object.getClass();
        // The first declaration found, searching from the runtime class upward, wins, so a
        // subclass field hides a superclass one of the same name; the field is returned without
        // being made accessible, and null comes back if no class declares it.
        for (; clazz != Object.class; clazz = clazz.getSuperclass())
        {
            try
            {
                field = clazz.getDeclaredField(fieldName);
                return field;
            }
            catch (Exception e)
            {
                // not declared here, try the superclass
            }
        }

        return null;
    }

    /**
     * 生成api验证码
     * 
     * @param list
     * @return
     */
    public static String generateAuth(List<NameValuePair> list)
    {
        StringBuffer auth = new StringBuffer();
        for (NameValuePair nameValuePair : list)
        {
            // Empty and null values are skipped, so [a=x, b=, c=y] yields "x,y" once the trailing
            // comma is cut off; an empty list passes an empty string.
            if (nameValuePair.getValue() != null && !nameValuePair.getValue().equals(""))
                auth.append(nameValuePair.getValue()).append(",");
        }
        return Md5Util.encryptHMAC(auth.substring(0, auth.length() > 0 ? auth.length() - 1 : auth.length()));
    }

    public static String generateAuth(String url)
    {
        // The whole URL string, query included, is signed as it is.
        return Md5Util.encryptHMAC(url);
    }

    /**
     * 重载
     * 
     * @param map
     * @return
     */
    public static String generateAuth(TreeMap<String, String> map)
    {
        StringBuffer auth = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            // Same joining as the list version, but in the map's key order: for {a=x, b=y} the
            // signed text is "x,y".
            if (entry.getValue() != null && !entry.getValue().equals(""))
                auth.append(entry.getValue()).append(",");
        }
        return Md5Util.encryptHMAC(auth.substring(0, auth.length() > 0 ? auth.length() - 1 : auth.length()));
    }
}
