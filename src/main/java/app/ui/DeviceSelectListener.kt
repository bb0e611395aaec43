package app.ui

import android.bluetooth.BluetoothDevice
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.util.PreferenceHelper
import com.bradavo.miband4.views.FaceDetailBluetooth
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * A band picked in the device sheet: its address is saved in upper case, as scan compares it,
 * the sheet closes and the screen connects to it.
 */
class DeviceSelectListener(
    adapter: FaceDetailBluetooth.DevicesAdapter,
    private val holder: FaceDetailBluetooth.DevicesAdapter.DeviceViewHolder,
    private val device: BluetoothDevice
) : View.OnClickListener {
    override fun onClick(view: View) {
        val screen = holder.itemView.context as FaceDetailBluetooth
        val address = device.address.uppercase(Locale.ENGLISH)
        PreferenceHelper().putString("bluetoothAddress", address, screen)
        screen.dialogSheet.dismiss()
        screen.lifecycleScope.launch { screen.scan(address) }
    }
}
