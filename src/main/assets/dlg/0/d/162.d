Window id=162 x=0 y=0 w=800 h=480 {
  TextBox id=63 x=240 y=190 w=250 h=40 mode=1
  BitmapItem id=61 x=500 y=190 w=60 h=40 text="粘贴"
  BitmapItem id=60 x=340 y=270 w=120 h=44 text="确定"
  ActionHandler3 id=1 x=0 y=0 w=40 h=40 touch=0
  DrawDialogItem id=11 x=0 y=440 w=800 h=40 touch=0
}
