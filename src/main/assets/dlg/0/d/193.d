Window id=193 x=200 y=130 w=400 h=220 {
  TextDlgItem id=1 x=20 y=20 w=360 h=24 color=#FFFAC3 text="实名认证"
  BitmapItem id=88 x=20 y=160 w=110 h=44 text="确定"
  BitmapItem id=50 x=145 y=160 w=110 h=44 text="关闭"
  BitmapItem id=89 x=270 y=160 w=110 h=44 text="退出游戏"
}
