/*
 * A HashMap that can be switched to read-only, after which put throws a RuntimeException, plus a
 * pass that drops entries whose value is null or prints as an empty string.
 */
package beltevo.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

 public class DTO<K,V> extends HashMap<K,V> implements Serializable {

	 private static final long serialVersionUID = -6377960213315892547L;

	 private boolean readonly = false;

	 @Override
	 public V put(K objKey, V objValue){

		if(readonly){
			throw new RuntimeException("属性只读");
		}

		return super.put(objKey,objValue);
	 }
	 
	 public void setReadonly(boolean readonly) {
		 this.readonly = readonly;
	 }

	 /**
	  * 移除value为null或空字符串的项
	  */
	 public void removeEmptyValueItem(){
		 for(Iterator<K> iterator = keySet().iterator();iterator.hasNext();){
			 K key = iterator.next();
			 // The null test must come first, because String.valueOf(null) yields "null" and would
			 // not match the empty string.
			 if(get(key) == null || "".equals(String.valueOf(get(key)))){
				 iterator.remove();
			 }
		 }
	 }
 }
