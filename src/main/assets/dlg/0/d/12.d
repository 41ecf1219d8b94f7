Window id=12 x=200 y=100 w=400 h=260 {
  TextDlgItem id=1 x=20 y=20 w=360 h=60 text="请选择技能路线" color=#FFFFFF visible=0
  TextDlgItem id=2 x=20 y=20 w=360 h=60 text="请选择技能路线" color=#FFFFFF visible=0
  TextDlgItem id=3 x=20 y=20 w=360 h=60 text="请选择技能路线" color=#FFFFFF visible=0
  TextDlgItem id=4 x=20 y=20 w=360 h=60 text="请选择技能路线" color=#FFFFFF visible=0
  TextDlgItem id=5 x=20 y=20 w=360 h=60 text="请选择技能路线" color=#FFFFFF visible=0
  PanelNode id=20 x=20 y=120 w=360 h=60 {
    BitmapItem id=45 x=0 y=0 w=160 h=50 text="路线一"
    BitmapItem id=46 x=200 y=0 w=160 h=50 text="路线二"
  }
}
