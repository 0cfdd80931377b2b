package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name: the data binding library's own and the sign-in feature's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper(new com.ralneria.feature.authentication.firebase.DataBinderMapperImpl());
  }
}
