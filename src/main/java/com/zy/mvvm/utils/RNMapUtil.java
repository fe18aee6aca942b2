/*
 * Reads values out of a React Native ReadableMap by key. The typed getters return null when the
 * key is absent. getValueAsString turns a value of any bridge type into a string and writes maps
 * and arrays as JSON with CustomGson.
 */
package com.zy.mvvm.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.utils.ExceptionUtil;

public class RNMapUtil {
   @Nullable
   public static Boolean getBooleanOrNull( ReadableMap map, @NonNull String propertyKey ) {
      if (map.hasKey( propertyKey )) {
         // Only the key's presence is checked, not its type, so a value of another type is left to
         // ReadableMap to handle.
         return map.getBoolean( propertyKey );
      } else {
         return null;
      }
   }

   @Nullable
   public static String getStringOrNull( ReadableMap map, @NonNull String propertyKey ) {
      if (map.hasKey( propertyKey )) {
         return map.getString( propertyKey );
      } else {
         return null;
      }
   }

   public static String getValueAsString(ReadableMap map, @NonNull String propertyKey ){
      String retValue = null;
      if( map.hasKey(propertyKey)) {
         try {
            ReadableType type = map.getType(propertyKey);

            switch (type) {
               case Null:
                  return null;
               case Boolean:
                  retValue = String.valueOf(map.getBoolean(propertyKey));
                  break;
               case Number:
                  double doubleValue = map.getDouble(propertyKey);
                  // A whole number loses its fraction only when getInt also accepts it. 3.0 gives
                  // "3", while a whole number that getInt rejects keeps Double's form, such as
                  // "5.0E9". 3.5 gives "3.5".
                  if(doubleValue % 1d == 0 ){
                     try{
                        map.getInt(propertyKey);
                        retValue = String.valueOf((long)doubleValue);
                     }catch (Exception e){
                        retValue = String.valueOf(doubleValue);
                     }
                  }
                  else{
                     retValue = String.valueOf(doubleValue);
                  }
                  break;
               case String:
                  retValue = map.getString(propertyKey);
                  break;
               case Map:
                  ReadableMap readableMap = map.getMap(propertyKey);
                  retValue = CustomGson.getInstance().toJson(readableMap != null ? readableMap.toHashMap(): null);
                  break;
               case Array:
                  ReadableArray array = map.getArray(propertyKey);
                  retValue = CustomGson.getInstance().toJson(array != null ? array.toArrayList(): null);
                  break;
               default:
                  // Any other type ends here. The exception is caught below, reported, and null is
                  // returned.
                  throw new IllegalArgumentException("Could not convert object with key: " + propertyKey + ".");
            }

         }catch (Exception e){
            // Errors are reported rather than thrown. retValue is still null at that point,
            // because each case assigns it only as its last step.
            ExceptionUtil.report(e);
         }
      }
      return retValue;
   }
}
