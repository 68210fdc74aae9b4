/*
 * Holds one expert's trade option as plain mutable fields that the plot helpers read to draw
 * markers and labels. Options are equal when their ids match, and isNew marks an option whose
 * arrival has not yet been announced with a sound.
 */
package com.dalroren.react_native_expertoption_mobile_plot.experts

class ExpertOption {
    var id: Long = 0
    var user_id: Long = 0
    var asset_id: Long = 0
    var type: Int = 0
    var amount: Double = 0.0
    var currency_id: Long = 0
    var strike_time: Double = 0.0
    var strike_rate: Double = 0.0
    var status: Int = 0
    var result_amount: Double = 0.0
    var expert_turnover: Double = 0.0
    var name: String = ""
    var avatar: String? = null

    /**
     * Set by whoever builds the list; addTraders clears it on these same objects after playing the
     * arrival sound, so a re-sent option does not sound twice.
     */
    var isNew: Boolean = false

    /**
     * Only the id is compared, so two snapshots of the same option with different status or
     * amounts are equal; any other type falls back to identity.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ExpertOption) id == other.id else super.equals(other)
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + user_id.hashCode()
        result = 31 * result + asset_id.hashCode()
        result = 31 * result + type
        result = 31 * result + amount.hashCode()
        result = 31 * result + currency_id.hashCode()
        result = 31 * result + strike_time.hashCode()
        result = 31 * result + strike_rate.hashCode()
        result = 31 * result + status
        result = 31 * result + result_amount.hashCode()
        result = 31 * result + expert_turnover.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + isNew.hashCode()
        return result
    }
}
