/*
 * Models a scheduled scene: Triggers wraps a Timer holding the cron string and its type, and each
 * Action wraps a Property naming the device, the property and its value. Every nested class is
 * Serializable, so a whole timer can be passed through Java serialization, and the field names,
 * capitals included, are the keys a reflective JSON mapper reads and writes.
 */
package com.quavidex.elfstorm.device.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device timer as /scene/timing/info/get returns it: a cron trigger and the property actions it
 * runs. A new instance holds an empty trigger and one empty action, which the editors fill in.
 */
public class TimingInfo implements Serializable {

    private String sceneId;
    private boolean enable;
    private String icon;
    private String name;
    private String description;
    /**
     * Created here so getTriggers().getParams() works on a new instance before any cron is set.
     */
    private Triggers triggers = new Triggers();
    /**
     * When a JSON mapper fills this field it replaces the list built here, including the Action
     * the constructor adds.
     */
    private List<Action> actions = new ArrayList<>();

    public TimingInfo() {
        // This Action starts with null params, so an editor must call setParams before reading a
        // Property from it.
        actions.add(new Action());
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the held object itself, so editors change the cron through it.
     */
    public Triggers getTriggers() {
        return triggers;
    }

    /**
     * The held list; adding or removing here changes the timer itself.
     */
    public List<Action> getActions() {
        return actions;
    }

    public static class Triggers implements Serializable {

        private Timer params = new Timer();

        public Timer getParams() {
            return params;
        }

        public static class Timer implements Serializable {

            /**
             * Null on a new Timer until an editor sets it.
             */
            private String cron;
            /**
             * The cron strings the editors build are Quartz expressions.
             */
            private String cronType = "quartz_cron";

            public String getCron() {
                return cron;
            }

            public void setCron(String cron) {
                this.cron = cron;
            }

            public String getCronType() {
                return cronType;
            }
        }
    }

    /**
     * Sets one property of a device. The params are read by PropertyJsonDeserializer.
     */
    public static class Action implements Serializable {

        private Property params;

        public Property getParams() {
            return params;
        }

        public void setParams(Property params) {
            this.params = params;
        }

        public static class Property implements Serializable {

            private String iotId;
            /**
             * Chooses which value field below carries the value: RGBColor uses propertyValueX,
             * every other name uses propertyValues.
             */
            private String propertyName;
            /**
             * The value of every property but RGBColor.
             */
            private int propertyValues;
            /**
             * The value of RGBColor.
             */
            private PropertyValueBean propertyValueX;

            public String getIotId() {
                return iotId;
            }

            public void setIotId(String iotId) {
                this.iotId = iotId;
            }

            public String getPropertyName() {
                return propertyName;
            }

            public void setPropertyName(String propertyName) {
                this.propertyName = propertyName;
            }

            /**
             * 0 when never set, which cannot be told apart from a real 0.
             */
            public int getPropertyValues() {
                return propertyValues;
            }

            public void setPropertyValues(int propertyValues) {
                this.propertyValues = propertyValues;
            }

            public PropertyValueBean getPropertyValueX() {
                return propertyValueX;
            }

            public void setPropertyValueX(PropertyValueBean propertyValueX) {
                this.propertyValueX = propertyValueX;
            }

            /**
             * Red, Green and Blue keep their capitals because the field names are the keys;
             * DeviceLightEntity's ValueBeanRGB extends this class, so a light's reported colour
             * can be passed straight to setPropertyValueX.
             */
            public static class PropertyValueBean implements Serializable {

                private int Red;
                private int Green;
                private int Blue;

                public int getRed() {
                    return Red;
                }

                public void setRed(int red) {
                    Red = red;
                }

                public int getGreen() {
                    return Green;
                }

                public void setGreen(int green) {
                    Green = green;
                }

                public int getBlue() {
                    return Blue;
                }

                public void setBlue(int blue) {
                    Blue = blue;
                }
            }
        }
    }
}
