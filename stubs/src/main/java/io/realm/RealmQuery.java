// small working replacement of Realm Java's io.realm.RealmQuery (for the JVM): conditions on the stored objects'
// fields (by Java or @RealmField name), evaluated again whenever a live RealmResults is read after a change.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    final Realm realm;
    final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        Field f = Realm.field(clazz, fieldName);
        conditions.add(o -> test.test(Realm.read(f, o)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return where(fieldName, v -> !Objects.equals(v, value));
    }

    /**
     * An empty array matches no object in this stub, whereas Realm rejects an empty values array
     * with an IllegalArgumentException.
     */
    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> list = Arrays.asList(values);
        return where(fieldName, list::contains);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return where(fieldName, v -> v instanceof String && ((String) v).startsWith(value));
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return where(fieldName, v -> v instanceof String && ((String) v).endsWith(value));
    }

    /** Nulls sort first ascending, as in Realm. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field f = Realm.field(clazz, fieldName);
        Comparator<Object> byField = Comparator.comparing(o -> (Comparable) Realm.read(f, o), Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(realm, this, null);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        realm.checkOpen();
        List<E> rows = new ArrayList<>();
        for (Object o : realm.store.rows(clazz)) if (conditions.stream().allMatch(c -> c.test(o))) rows.add((E) o);
        if (order != null) rows.sort((Comparator<? super E>) order);
        return rows;
    }
}
