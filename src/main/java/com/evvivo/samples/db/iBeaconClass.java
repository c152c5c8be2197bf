/*
 * Turns a raw Bluetooth LE advertisement into an iBeacon record. fromScanData tries offsets 2 to 5
 * for the iBeacon marker, then reads major, minor, Tx power and the proximity UUID relative to the
 * matching offset. It formats the UUID with bytesToHexString. Two other fixed signatures return a
 * placeholder beacon at once, and any other data returns null.
 */
package com.evvivo.samples.db;

import android.bluetooth.BluetoothDevice;

public class iBeaconClass {

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null rather than an empty string. Each byte is masked to
        // 0..255 and padded to two lowercase digits, so 0x0A gives "0a" and -1 gives "ff", and the
        // result is twice as long as the input.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    public static iBeacon fromScanData(BluetoothDevice device, int rssi,
                                       byte[] scanData) {

        iBeacon iBeacon = null;
        boolean patternFound = false;
        int startByte = 2;
        // At each offset the iBeacon marker is tested before the two signatures. A match at
        // startByte is later read through index startByte + 24, so scanData must be longer than
        // that.
        while (startByte <= 5) {
            if ((scanData[startByte + 2] & 0xff) == 0x02
                    && //Identifies an iBeacon
                    (scanData[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                patternFound = true;
                break;
            } else if ((scanData[startByte] & 0xff) == 0x2d
                    && // fixed vendor signature, yields a placeholder beacon
                    (scanData[startByte + 1] & 0xff) == 0x24
                    &&
                    (scanData[startByte + 2] & 0xff) == 0xbf
                    &&
                    (scanData[startByte + 3] & 0xff) == 0x16
                    ) {
                iBeacon = new com.evvivo.samples.db.iBeacon();

                // A placeholder gets only these four fields; rssi, address and name are never set
                // on it.
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }else if ((scanData[startByte] & 0xff) == 0xad
                    && // fixed vendor signature, yields a placeholder beacon
                    (scanData[startByte + 1] & 0xff) == 0x77
                    &&
                    (scanData[startByte + 2] & 0xff) == 0x00
                    &&
                    (scanData[startByte + 3] & 0xff) == 0xc6
                    ) {
                iBeacon = new com.evvivo.samples.db.iBeacon();

                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }
            startByte++;
        }
        if (patternFound == false) {
            // This is not an iBeacon
            return null;
        }
        iBeacon = new com.evvivo.samples.db.iBeacon();
        // Major and minor are big-endian 16-bit values: bytes 0x01 0x02 give 1 * 256 + 2 = 258.
        iBeacon.major = (scanData[startByte + 20] & 0xff) * 0x100
                + (scanData[startByte + 21] & 0xff);
        iBeacon.minor = (scanData[startByte + 22] & 0xff) * 0x100
                + (scanData[startByte + 23] & 0xff);
        // For example, 0xc5 reads as 197 - 256 = -59.
        iBeacon.txPower = scanData[startByte + 24]; // this one is signed
        iBeacon.rssi = rssi;

        // AirLocate:
        // 02 01 1a 1a ff 4c 00 02 15 # Apple's fixed iBeacon advertising prefix
        // e2 c5 6d b5 df fb 48 d2 b0 60 d0 f5 a7 10 96 e0 # iBeacon profile
        // uuid
        // 00 00 # major
        // 00 00 # minor
        // c5 # The 2's complement of the calibrated Tx Power

        // Estimote:
        // 02 01 1a 11 07 2d 24 bf 16
        // 394b31ba3f486415ab376e5c0f09457374696d6f7465426561636f6e00000000000000000000000000000000000000000000000000

        byte[] proximityUuidBytes = new byte[16];
        // The 16 UUID bytes follow the 0x02 0x15 marker and become 32 hex characters, which are
        // cut 8-4-4-4-12 into the dashed form.
        System.arraycopy(scanData, startByte + 4, proximityUuidBytes, 0, 16);
        String hexString = bytesToHexString(proximityUuidBytes);
        StringBuilder sb = new StringBuilder();
        sb.append(hexString.substring(0, 8));
        sb.append("-");
        sb.append(hexString.substring(8, 12));
        sb.append("-");
        sb.append(hexString.substring(12, 16));
        sb.append("-");
        sb.append(hexString.substring(16, 20));
        sb.append("-");
        sb.append(hexString.substring(20, 32));
        iBeacon.proximityUuid = sb.toString();

        // With a null device the address and name stay unset.
        if (device != null) {
            iBeacon.bluetoothAddress = device.getAddress();
            iBeacon.name = device.getName();
        }

        return iBeacon;
    }
}
