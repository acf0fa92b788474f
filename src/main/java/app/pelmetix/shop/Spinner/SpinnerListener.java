/*
 * Callback that receives the list of KeyPairBoolData items chosen in a spinner.
 */
package app.pelmetix.shop.Spinner;

import java.util.List;

public interface SpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
