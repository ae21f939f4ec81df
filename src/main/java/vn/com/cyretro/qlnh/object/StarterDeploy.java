/*
 * Pairs a name with a deploy type; each DeployType constant carries a fixed int from 1 to 3,
 * returned by getValue.
 */
package vn.com.cyretro.qlnh.object;

public class StarterDeploy {
    private String name;
    private DeployType deployType;

    public enum DeployType {
        /**
         * The ints are given explicitly rather than taken from ordinals, so reordering the
         * constants keeps TABLE_SERVICE at 1, BUFFE at 2 and QUICK_SERVICE at 3.
         */
        TABLE_SERVICE(1),
        BUFFE(2),
        QUICK_SERVICE(3);

        private int value;

        DeployType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public StarterDeploy(String name, DeployType deployType) {
        this.name = name;
        this.deployType = deployType;
    }

    public DeployType getDeployType() {
        return deployType;
    }

    public String getName() {
        return name;
    }

    public void setDeployType(DeployType deployType) {
        this.deployType = deployType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
