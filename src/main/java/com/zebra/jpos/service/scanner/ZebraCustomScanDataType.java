package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jpos.config.JposEntry;

/**
 * Configuration class which holds the default values and methods needed to load
 * custom symbology configurations.
 */
public class ZebraCustomScanDataType {

        // JposEntry property name used to enable Zebra custom symbology IDs
        public static final String PROP_ZEBRA_CUSTOM_SYMBOLOGIES_ENABLE = "EnableZebraCustomSymbologies";
        /**
         * Enabling needs exactly this string; "true", " 1" or "01" leave the feature off.
         */
        private static final String PROP_ENABLE_VALUE = "1";
        // Property names for the Zebra custom symbologies
        public static final String PROP_ZEBRA_RFID_RAW = "ZEBRA_RFID_RAW";
        public static final String PROP_ZEBRA_RFID_URI = "ZEBRA_RFID_URI";
        public static final String PROP_ZEBRA_MULTICODE = "ZEBRA_MULTICODE";
        public static final String PROP_ZEBRA_UDI_CODE = "ZEBRA_UDI_CODE";
        public static final String PROP_ZEBRA_PARSED_DL = "ZEBRA_PARSED_DL";
        public static final String PROP_ZEBRA_PARSED_UID = "ZEBRA_PARSED_UID";
        public static final String PROP_ZEBRA_DIGIMARC_NATIVE = "ZEBRA_DIGIMARC_NATIVE";

        public static final int DIO_EVENT_CUSTOM_SYMBOLOGY_ERROR = 0x1388;

        // Property names mapped to their default ScanDataType values.
        private static final Map<String, Integer> ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT = new LinkedHashMap<>();

        static {
                // Insertion order fixes the iteration order of every DeviceConfig, the match order
                // in getZebraCustomSymbologyName and the order of drained errors.
                ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT.put(PROP_ZEBRA_RFID_RAW, 601);
                ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT.put(PROP_ZEBRA_RFID_URI, 602);
                ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT.put(PROP_ZEBRA_MULTICODE, 701);
                ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT.put(PROP_ZEBRA_UDI_CODE, 702);
                ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT.put(PROP_ZEBRA_PARSED_DL, 703);
                ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT.put(PROP_ZEBRA_PARSED_UID, 704);
                ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT.put(PROP_ZEBRA_DIGIMARC_NATIVE, 705);
        }

        /**
         * Per-device configurations, keyed by device object identity.
         */

        private static final Map<Object, DeviceConfig> configs = new IdentityHashMap<>();

        /**
         * Configure Zebra custom symbologies from a JposEntry for one device instance.
         *
         * @param entry  JposEntry loaded for the device, or null, no entry exists
         * @param device device object used as the configuration scope key
         */
        public static synchronized void configure(JposEntry entry, Object device) {
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                DeviceConfig config = new DeviceConfig();

                // The config is registered before any early return. Each call replaces the
                // device's previous configuration, and a null entry or disabled property still
                // leaves a config with featureEnabled false.
                configs.put(device, config);

                if (entry == null) {
                        JCoreLogger.Log('#', methodName, false, new Object[]{device, "No JposEntry available. Zebra custom symbologies disabled."} );
                        return;
                }

                JposEntry.Prop enableZebraSymbologies = entry.getProp(PROP_ZEBRA_CUSTOM_SYMBOLOGIES_ENABLE);
                if (enableZebraSymbologies == null) {
                        JCoreLogger.Log('#', methodName, false, new Object[]{device, PROP_ZEBRA_CUSTOM_SYMBOLOGIES_ENABLE + " is not defined. Zebra custom symbologies disabled."});
                        return;
                }

                if (!PROP_ENABLE_VALUE.equals(enableZebraSymbologies.getValueAsString())) {
                        JCoreLogger.Log('#', methodName, false, new Object[]{device, PROP_ZEBRA_CUSTOM_SYMBOLOGIES_ENABLE + " = " + enableZebraSymbologies.getValueAsString() + ". Zebra custom symbologies disabled."});
                        return;
                }

                config.featureEnabled = true;
                JCoreLogger.Log('#', methodName, false, new Object[]{device, PROP_ZEBRA_CUSTOM_SYMBOLOGIES_ENABLE + " = 1. Zebra custom symbologies enabled."});

                // Only properties present in the entry override a default; absent ones keep their
                // default without an error.
                for (ZebraCustomSymbologyConfig symbology : config.customSymbologyEntries.values()) {
                        JposEntry.Prop prop = entry.getProp(symbology.name);
                        if (prop == null) {
                                continue;
                        }

                        try {
                                int value = Integer.parseInt(prop.getValueAsString());
                                // Zero and negatives take the same path as unparsable text; for
                                // example, "-5" and "abc" both set error and keep the default.
                                if (value <= 0) {
                                         JCoreLogger.Log('#', methodName, false, new Object[]{device, symbology.name + " value '" + prop.getValueAsString() + "' is not a positive ScanDataType."});
                                        throw new NumberFormatException("non-positive");
                                }

                                // This is reached only for positive values; for example,
                                // ZEBRA_MULTICODE=801 replaces 701.
                                symbology.value = value;
                                JCoreLogger.Log('#', methodName, false, new Object[]{device, symbology.name + " overridden to ScanDataType " + value + "."});
                        } catch (NumberFormatException ex) {
                                symbology.error = true;
                                // symbology.value still holds the default here, because the
                                // assignment above was skipped.
                                JCoreLogger.Log('#', methodName, false, new Object[]{device, "Invalid " + symbology.name + " value '" + prop.getValueAsString() + "'. Reverting to default ScanDataType " + symbology.value + "."});
                        }
                }
        }

        /**
         * Removes the scoped configuration for the given device instance.
         *
         * @param device device object used as the configuration scope key
         */
        public static synchronized void removeZebraCustomSymbologyInstance(Object device) {
                configs.remove(device);
        }

        /**
         * Resolves a Zebra custom symbology JposEntry value into a usable ScanDataType.
         * Invalid/missing property values fall back to the Zebra default.
         * If Zebra symbology support is disabled or is not present for this JposEntry, return -1.
         */
        public static synchronized int getZebraCustomScanDataTypeValue(String name, Object device) {
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                DeviceConfig config = configs.get(device);
                if (config == null) {
                        JCoreLogger.Log('#', methodName, false, new Object[]{device, "No Zebra custom symbology configuration for this device. Requested "+ name + "."} );
                        return -1;
                }

                // A disabled device returns -1 without logging, unlike the other -1 cases.
                if (!config.featureEnabled) {
                        return -1;
                }

                // Lookup uses the exact, case-sensitive property name; an unknown or null name
                // returns -1.
                ZebraCustomSymbologyConfig value = config.customSymbologyEntries.get(name);
                if (value == null) {
                        JCoreLogger.Log('#', methodName, false, new Object[]{device, name + " is not a known Zebra custom symbology property."});
                        return -1;
                }

                return value.value;
        }

        /**
         * Resolves a configured ScanDataType back to a Zebra custom symbology name.
         *
         * @param type usable ScanDataType
         * @return matching Zebra custom symbology name, or {@code null} if there is no match
         */
        public static synchronized String getZebraCustomSymbologyName(int type) {
                // This scans every registered device, not one. IdentityHashMap iteration order is
                // unspecified, so if two devices map the same type to different names, either name
                // may come back. Within one device the first entry in default order wins; for
                // example, overriding ZEBRA_MULTICODE to 601 still resolves 601 to ZEBRA_RFID_RAW.
                for (DeviceConfig config : configs.values()) {
                        if (!config.featureEnabled) {
                                continue;
                        }

                        for (ZebraCustomSymbologyConfig value : config.customSymbologyEntries.values()) {
                                if (value.value == type) {
                                        return value.name;
                                }
                        }
                }

                return null;
        }

        /**
         * Drains pending Zebra custom symbology configuration errors as JSON strings.
         * Once an error is retrieved, it is cleared and will not be returned again.
         */
        public static synchronized List<String> drainCustomSymbologyConfigErrors(Object device) {
                List<String> errors = new ArrayList<>();
                DeviceConfig config = configs.get(device);
                if (config == null) {
                        return errors;
                }

                for (ZebraCustomSymbologyConfig value : config.customSymbologyEntries.values()) {
                        if (!value.error) {
                                continue;
                        }

                        // This uses the static default rather than value.value. Both are equal
                        // here, because a property that errored never had its override applied.
                        int defaultValue = ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT.get(value.name);
                        errors.add("{\"eventName\":\"CustomSymbologyConfigError\",\"property\":\"" + value.name
                                + "\",\"defaultValue\":" + defaultValue
                                + ",\"message\":\"Invalid custom value defined, reverting " + value.name + " to default " + defaultValue + "\"}");
                        // Clearing the flag makes each error reported once per configure call.
                        value.error = false;
                }

                return errors;
        }

        //--
        // Data classes
        //--

        private static class DeviceConfig {
                /**
                 * This is false by default; configure sets it only when the enable property is
                 * exactly "1".
                 */
                boolean featureEnabled;
                final Map<String, ZebraCustomSymbologyConfig> customSymbologyEntries = new LinkedHashMap<>();

                /**
                 * Every device starts with its own copy of all defaults, so overrides on one
                 * device never affect another.
                 */
                DeviceConfig() {
                        for (Map.Entry<String, Integer> entry : ZEBRA_CUSTOM_SCAN_DATA_TYPES_DEFAULT.entrySet()) {
                                customSymbologyEntries.put(entry.getKey(), new ZebraCustomSymbologyConfig(entry.getKey(), entry.getValue()));
                        }
                }
        }

        private static class ZebraCustomSymbologyConfig {
                final String name;
                int value;
                boolean error;

                ZebraCustomSymbologyConfig(String name, int defaultValue) {
                        this.name = name;
                        this.value = defaultValue;
                        this.error = false;
                }
        }
}
