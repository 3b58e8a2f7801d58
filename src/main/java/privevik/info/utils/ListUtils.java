/*
 * Small list helpers. The static methods find or filter items with a predicate and return null or
 * an empty list when the input list or the predicate is null. Builder chains in-place edits over
 * one list. A Builder built from a caller's list stores that same reference, so remove, set and
 * setOrAdd change the caller's list. convertTo, addAfterToListIf and addBeforeToListIf build new
 * lists instead. build() wraps the current list in a ListUtils.
 */
package privevik.info.utils;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ListUtils<T> {

    private List<T> items;

    public ListUtils(){}

    public ListUtils(List<T> items) {
        this.items = items;
    }

    public static Builder getBuilder(){
        return new Builder<>();
    }

    public static <F> Builder<F> getBuilder(List<F> list){
        return new Builder<>(list);
    }

    public List<T> getList(){
        return items;
    }

    /**
     * Returns the first item the predicate accepts, or null when none does.
     */
    public static <T> T filterOne(List<T> list,Callback<T> listener){
        if (list != null && !list.isEmpty() && listener != null){
            for (T models : list){
                if (listener.apply(models)){
                    return models;
                }
            }
        }
        return null;
    }
    /**
     * Maps items in order and returns the first non-null result, so the mapper acts as both test
     * and conversion.
     */
    public static <T,E> E filterMutableOne(List<T> list,Callback2<T,E> listener){
        if (list != null && !list.isEmpty() && listener != null){
            for (T models : list){
                E apply = listener.apply(models);
                if (apply != null){
                    return apply;
                }
            }
        }
        return null;
    }

    /**
     * Always returns a new list, which is empty rather than null for null or empty input.
     */
    public static <T> List<T> filter(List<T> list,Callback<T> listener){
        List<T> filteredList = new ArrayList<>();

        if (list != null && !list.isEmpty() && listener != null){
            for (T models : list){
                if (listener.apply(models)){
                    filteredList.add(models);
                }
            }
        }
        return filteredList;
    }

    public static <T extends List> boolean nonNull(T list){
        return list != null;
    }

    public static <T extends List> boolean nonEmpty(T list){
        return nonNull(list) && !list.isEmpty();
    }

    /**
     * Does no null check, so a null callback throws.
     */
    public static <T> T apply(T data,Callback3<T> callback){
        return callback.apply(data);
    }

    public static class Builder<F>{

        private List<F> items = new ArrayList<>();

        public Builder(){}

        public Builder(List<F> items){
            this.items = items;
        }

        public Builder<F> from(List<F> input){
            this.items = input;
            return this;
        }

        /**
         * A null mapper yields an empty list rather than a copy.
         */
        public <T> Builder<T> convertTo(Callback2<F,T> map){
            List<T> tList = new ArrayList<>();
            for (F item : items){
                if (map != null){
                    tList.add(map.apply(item));
                }
            }
            return new Builder<>(tList);
        }

        /**
         * For example, removing 2 from [1,2,2,3]: at i=1 the list becomes [1,2,3], i drops to 0
         * and then rises to 1, so the shifted 2 is tested and removed, giving [1,3].
         */
        public Builder<F> remove(Callback<F> removeIf){
            for (int i = 0; i < items.size(); i++){
                if (removeIf != null && removeIf.apply(items.get(i))){
                    items.remove(i);
                    // stay on the same index, the next item has shifted into it
                    i--;
                }
            }
            return new Builder<>(items);
        }

        /**
         * Reports the index and item of each match to the callback without changing the list.
         */
        public Builder<F> where(Callback<F> removeIf,Callback7<F> then){
            for (int i = 0; i < items.size(); i++){
                if (removeIf != null && then != null && removeIf.apply(items.get(i))){
                    then.apply(i,items.get(i));
                }
            }
            return new Builder<>(items);
        }
        /**
         * Calls the supplier once per match, so each matched slot gets its own value.
         */
        public Builder<F> set(@NonNull Callback<F> removeIf, @NonNull Callback8<F> then){
            for (int i = 0; i < items.size(); i++){
                if (removeIf.apply(items.get(i))){
                    items.set(i,then.set());
                }
            }
            return new Builder<>(items);
        }

        /**
         * Replaces every match. If nothing matched, one supplied value is appended: [a,b] with no
         * match becomes [a,b,new].
         */
        public Builder<F> setOrAdd(@NonNull Callback<F> removeIf, @NonNull Callback8<F> then){
            boolean alreadySet = false;
            for (int i = 0; i < items.size(); i++){
                if (removeIf.apply(items.get(i))){
                    items.set(i,then.set());
                    alreadySet = true;
                }
            }
            if (!alreadySet){
                items.add(then.set());
            }
            return new Builder<>(items);
        }

        /**
         * The converted value goes right after its source item: [a,b] with a matching gives [a,
         * conv(a), b].
         */
        public Builder<Object> addAfterToListIf(@NonNull Callback<F> removeIf, @NonNull Callback2<F,Object> converter){
            List<Object> objects = new ArrayList<>();

            for (F item : items){
                objects.add(item);
                if (removeIf.apply(item)){
                    objects.add(converter.apply(item));
                }
            }

            return new Builder<>(objects);
        }
        public Builder<Object> addBeforeToListIf(@NonNull Callback<F> removeIf, @NonNull Callback2<F,Object> converter){
            List<Object> objects = new ArrayList<>();

            for (F item : items){
                if (removeIf.apply(item)){
                    objects.add(converter.apply(item));
                }
                objects.add(item);
            }

            return new Builder<>(objects);
        }

        /**
         * The ListUtils shares the builder's list rather than copying it.
         */
        public ListUtils<F> build(){
            return new ListUtils<>(items);
        }

        public List<F> getList(){
            return items;
        }

        public interface Callback7<T>{
            void apply(int position,T item);
        }

        public interface Callback8<T>{
            T set();
        }
    }

    public interface Callback<T>{
        boolean apply(T item);
    }
    public interface Callback3<T>{
        T apply(T item);
    }
    public interface Callback2<F,T>{
        T apply(F item);
    }
}
