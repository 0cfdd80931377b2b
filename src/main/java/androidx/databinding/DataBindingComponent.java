package androidx.databinding;

/**
 * Holder of instance binding adapters; the app has none, the runtime needs the type.
 */
public interface DataBindingComponent {
}
