Window id=64 x=200 y=110 w=400 h=260 {
  TextDlgItem id=4 x=20 y=10 w=360 h=24 color=#FFFAC3 text="实名认证"
  TextBox id=1 x=20 y=50 w=360 h=40 mode=1
  TextBox id=2 x=20 y=110 w=360 h=40 mode=1
  BitmapItem id=6 x=40 y=190 w=140 h=44 text="提交"
  BitmapItem id=50 x=220 y=190 w=140 h=44 text="关闭"
}
