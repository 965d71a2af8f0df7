# Calls the Lua side makes, one a line: method|arg|arg; @stop, @resume, @key CODE, @scroll X Y,
# @wait MILLISECONDS play the activity's life and the player (see GameStart).
getGameInfo
getChannel
goatLogin|1
registerGoatAccountEvent|2
showGoatSwitchAccount
goatPay|{"RoleLevel":12,"ServerId":"3","RoleId":"r42","RoleName":"Ayla","cpOrderId":"o-1","ProductId":"global.stgl.1usd","PayMoney":4.99,"Description":"Gems","Currency":"USD","ServerName":"S3","ext":""}|3
gtSetPreAdList|{"ServerId":3,"RoleId":"r42","RoleName":"Ayla","ServerName":"S3","RoleLevel":12,"AdIdentifys":["reward_daily"]}
gtLoadAdToShow|{"ServerId":3,"RoleId":"r42","RoleName":"Ayla","ServerName":"S3","RoleLevel":12,"AdIdentify":"reward_daily"}|4
goatTraceEvent|{"EventName":"level_up","ServerId":3,"RoleId":"r42","RoleName":"Ayla","ServerName":"S3","RoleLevel":13,"stepDuration":0,"Price":0,"Currency":"","bBothTrace":1}
setKeyCodeCallBackId|5
@key 66
setMouseScrollCallBackId|6
@scroll 0 1
showWebView|https://example.com/notice|assets/close.png||20|20
removeWebView
getTotalInternalMemorySize
startCheckAndDownloadOBB|7
# with stubs/push_server.py running on port 9300, the push service connects once the game stops
savePushInfo|ayla|127.0.0.1|9300|true
saveMorePushInfo|5|30
@stop
isShowNotification
@wait 2000
@resume
