Window id=162 x=220 y=140 w=360 h=200 {
  TextBox id=63 x=20 y=50 w=250 h=40 mode=1
  BitmapItem id=61 x=280 y=50 w=60 h=40 text="粘贴"
  BitmapItem id=60 x=120 y=130 w=120 h=44 text="确定"
}
